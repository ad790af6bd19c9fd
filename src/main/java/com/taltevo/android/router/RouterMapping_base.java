package com.taltevo.android.router;

/**
 * The routes of the base module (app.TaltevoApp, @Module("base")): every @Router class and method
 * of the tree, each registered with the extras its annotation types (the rest are Strings). An
 * Activity or Fragment class is mapped by class; a static method (Context, Bundle) through a
 * MethodInvoker. Each part adds its routes in its section as its classes come into the build.
 */
public class RouterMapping_base extends BaseRouterMapping {

    RouterMapping_base() {
        super();
    }

    @Override
    public void map() {
        // F1-core-infra
        ExtraTypes extraTypes0 = new ExtraTypes();
        extraTypes0.setTransfer(null);
        Router.addMapping("internal/activity/fragmentlaunch", com.taltevo.android.base.FragmentLaunch.class, null, extraTypes0);

        // form
        ExtraTypes extraTypesForm0 = new ExtraTypes();
        extraTypesForm0.setLongExtra(new String[]{"formId", "formValueId", "flowCaseId", "flowButtonId", "flowId"});
        extraTypesForm0.setIntExtra(new String[]{"layoutType"});
        extraTypesForm0.setByteExtra(new String[]{"flowFormFlag", "formRouteType"});
        extraTypesForm0.setTransfer(null);
        Router.addMapping("form/second/submit", null,
                (context, bundle) -> com.taltevo.android.modual.form.FormRouter.route(context, bundle), extraTypesForm0);
    }
}
