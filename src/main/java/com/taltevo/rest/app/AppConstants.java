/*
 * Empty interface that declares no constants or methods at all.
 */
package com.taltevo.rest.app;

public interface AppConstants {
}
