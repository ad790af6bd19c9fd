/*
 * Empty interface that declares no constants or methods.
 */
package com.taltevo.rest.category;

public interface CategoryConstants {
}
