/*
 * Shows the code from the intent extra "code" one character per view, in tv_code_1 to tv_code_6.
 * Callers start it through Companion.actionActivity or the static actionActivity that delegates
 * there. onCreate sets the layout and status bar, then fills the views through a lazily built
 * id-to-view cache.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.module.aclink.R;
import com.gyf.immersionbar.ImmersionBar;

import kotlin.text.StringsKt;

import java.util.HashMap;

public final class ConfigCodeActivity extends BaseFragmentActivity {

  public static final Companion Companion = new Companion();

  private HashMap cachedViews;

  public static final class Companion {

    private Companion() {
    }

    public final void actionActivity(Context context, String code) {
      Intent intent = new Intent(context, ConfigCodeActivity.class);
      intent.putExtra("code", code);
      context.startActivity(intent);
    }
  }

  protected void onCreate(Bundle bundle) {
    String stringExtra;
    super.onCreate(bundle);
    this.setContentView(R.layout.aclink_activity_config_code);
    ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar)
        .autoStatusBarDarkModeEnable(true).init();
    getBaseActionBar().setShowDivide(false);

    // A missing extra becomes an empty string, which the blank check below then skips.
    String code = getIntent().getStringExtra("code");
    if (code == null) {
      stringExtra = "";
    } else {
      stringExtra = code;
    }
    
    // XOR with true negates isBlank, so the views are filled only when the code has a
    // non-whitespace character. Such a code must be at least six characters long, since charAt
    // reads indexes 0 to 5. Characters after the sixth are not shown.
    if (StringsKt.isBlank((CharSequence) stringExtra) ^ true) {
        TextView tvCode1 = (TextView) this._$_findCachedViewById(R.id.tv_code_1);
        tvCode1.setText(String.valueOf(stringExtra.charAt(0)));

        TextView tvCode2 = (TextView) this._$_findCachedViewById(R.id.tv_code_2);
        tvCode2.setText(String.valueOf(stringExtra.charAt(1)));

        TextView tvCode3 = (TextView) this._$_findCachedViewById(R.id.tv_code_3);
        tvCode3.setText(String.valueOf(stringExtra.charAt(2)));

        TextView tvCode4 = (TextView) this._$_findCachedViewById(R.id.tv_code_4);
        tvCode4.setText(String.valueOf(stringExtra.charAt(3)));

        TextView tvCode5 = (TextView) this._$_findCachedViewById(R.id.tv_code_5);
        tvCode5.setText(String.valueOf(stringExtra.charAt(4)));

        TextView tvCode6 = (TextView) this._$_findCachedViewById(R.id.tv_code_6);
        tvCode6.setText(String.valueOf(stringExtra.charAt(5)));
      }
    }

  public static final void actionActivity(Context context, String code) {
    Companion.actionActivity(context, code);
  }

  public void _$_clearFindViewByIdCache() {
    if (this.cachedViews != null) {
      this.cachedViews.clear();
    }
  }

  /**
   * Checks the map first and calls findViewById only on a miss, storing the result. A null result
   * is stored too, so the next call searches again.
   */
  public View _$_findCachedViewById(int viewId) {
    if (this.cachedViews == null) {
      this.cachedViews = new HashMap();
    }

    View view;
    view = (View) this.cachedViews.get(viewId);
    if (view == null) {
      view = this.findViewById(viewId);
      this.cachedViews.put(viewId, view);
    }
    return view;
  }
}
