package com.taltevo.android.vendor.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.developer.DeveloperOptionsActivity;
import com.taltevo.android.rest.user.GetAgreementProtocolRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionCallback;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionField;
import com.taltevo.android.support.common.Vendor;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.service_agreement.GetProtocolUrlResponse;
import com.taltevo.rest.service_agreement.ServiceAgreementCommand;

public class AboutUsActivity extends BaseFragmentActivity implements RestCallback {

    public static void action(Context context){
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // initViews runs first because onLogoClick, wired below, relies on the explosion field
        // that initViews attaches.
        initViews();
        clearFixedOrientation();
        redirectToMainIfNeeded();
    }

    /**
     * 设置Logo触发点击方式
     */
    private void redirectToMainIfNeeded() {
        findViewById(R.id.img_about_us).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                onLogoClick(v);
            }
        });
    }

    /**
     * <ul>
     * <li>去除链接点击背景色</li>
     * <li>链接使用主题色且不显示下划线</li>
     * </ul>
     */
    private void clearFixedOrientation() {
        TextView tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        tvProtocol.setText(Html.fromHtml(getString(R.string.app_protocol)));
        //去除链接点击背景色
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight removes the background flash when a link is pressed.
        tvProtocol.setHighlightColor(getResources().getColor(android.R.color.transparent));
        //用自定义样式替换链接
        CharSequence text = tvProtocol.getText();
        // After the movement method is set the text is normally held as a Spannable; if it is not,
        // the plain HTML links stay as they are.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tvProtocol.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Clearing all spans drops the default URL spans, along with any other HTML styling,
            // before the custom spans are laid at the same ranges.
            style.clearSpans();
            for (URLSpan url : urls) {
                ProtocolUrlSpan myURLSpan = new ProtocolUrlSpan(url.getURL());
                // Each custom span keeps the original link target and covers exactly the range of
                // the link it replaces.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tvProtocol.setText(style);
        }
    }

    public void initViews() {
        int identifier = getResources().getIdentifier("ic_about", "drawable", getPackageName());
        ImageView imgAbout = (ImageView) findViewById(R.id.img_about_us);
        // getIdentifier returns 0 when no such drawable exists, so the logo is hidden.
        if (identifier == 0) {
            imgAbout.setVisibility(View.GONE);
        } else {
            imgAbout.setVisibility(View.VISIBLE);
            imgAbout.setImageResource(identifier);
        }
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText(getString(R.string.app_about_us_version) + StaticUtils.getVersionName());

        TextView tvDescription = (TextView) findViewById(R.id.tv_copyright);
        tvDescription.setText(Vendor.copyright());

        explosionField = ExplosionField.attach2Window(this);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Reports the event as handled for every item, not only home.
        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        // The protocol request is the only request this activity sends with itself as the
        // callback, so the cast holds.
        GetAgreementProtocolRequest protocolRequest = (GetAgreementProtocolRequest) request;
        // Caching the response lets later link taps redirect without another request.
        protocolUrlResponse = protocolRequest.getProtocolUrlResponse();
        // Redirects to the link URL that was passed in when the request was built.
        UrlHandler.redirect(this, protocolRequest.getUrl());
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows a blocking wait dialog, DONE and QUIT both hide it, and other states
        // change nothing.
        switch (state) {
            case RUNNING:
                showWaitingDialog();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
            default:
                break;
        }
    }

    private void requestProtocol(String u) {
        ServiceAgreementCommand cmd = new ServiceAgreementCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        // The tapped link's URL travels with the request so that onRestComplete can redirect to
        // it.
        GetAgreementProtocolRequest request = new GetAgreementProtocolRequest(this, cmd, u);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // ----------------------private
    private class ProtocolUrlSpan extends ClickableSpan {
        private String url;

        public ProtocolUrlSpan(String u) {
            super();
            url = u;
        }

        @Override
        public void onClick(View widget) {
            // With a cached response, the target is derived locally from that response and the
            // link's URL.
            if (protocolUrlResponse != null) {
                UrlHandler.redirect(AboutUsActivity.this, GetAgreementProtocolRequest.getProtocolUrl(protocolUrlResponse, url));
            } else {
                requestProtocol(url);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Link text uses the theme colour and no underline instead of the default link style.
            ds.setColor(getResources().getColor(R.color.theme));
            ds.setUnderlineText(false);
        }
    }

    private GetProtocolUrlResponse protocolUrlResponse;
    /**
     * Logo点击次数
     */
    private int logoClickCount;
    /**
     * Created in initViews and attached to this window; it is used only for the logo animation.
     */
    private ExplosionField explosionField;

    /**
     * logo点击处理
     *
     * @param view logo
     */
    private void onLogoClick(View view) {
        // The count lasts for the activity's life with no time window: taps one to five do
        // nothing, the sixth resets it to 0 and starts the explosion, and the twelfth would
        // trigger it again.
        logoClickCount++;
        if (logoClickCount > 5) {
            logoClickCount = 0;
            explosionField.explode(view, new ExplosionCallback() {
                @Override
                public void onExplosionEnd() {
                    // Developer options open only after the animation ends.
                    DeveloperOptionsActivity.action(AboutUsActivity.this);
                }
            });
        }
    }
}
