package com.taltevo.android.router;

/**
 * One table of routes; map() adds each of its routes to Router.
 */
public interface IRouterMapping {

    void map();
}
