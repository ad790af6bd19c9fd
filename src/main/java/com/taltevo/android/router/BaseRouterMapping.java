package com.taltevo.android.router;

/**
 * Base of the route tables that RouterInit registers.
 */
public abstract class BaseRouterMapping implements IRouterMapping {

    public BaseRouterMapping() {
    }

    @Override
    public abstract void map();
}
