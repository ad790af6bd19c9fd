package com.taltevo.rest.portal;

public enum TitleStyle {
    CENTER_ONE, CENTER_TWO, CENTER_THREE;
}
