package com.lxj.xpopup.enums;

/** Stand-in for XPopup (com.github.li-xiaojun:XPopup), which no registry serves. */
public enum PopupPosition {
    Left, Right, Top, Bottom
}
