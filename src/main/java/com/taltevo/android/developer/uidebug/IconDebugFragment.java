/*
 * Debug screen that asks the server for the user's system info as soon as its view exists, stores
 * the reply through UserSystemInfoMMKV, and then draws the home-index icon URLs from that stored
 * copy. The REST callback is the only caller of showIcons, so nothing is drawn until a request
 * completes. showIcons reads the cache rather than the response, which is why saving must come
 * first. Standard entries fill two rows of ImageViews, while custom entries fill two such rows
 * plus two NetworkImageView rows, so each custom URL is shown through both loaders. A separate
 * button shares the app log file through a send intent.
 */
package com.taltevo.android.developer.uidebug;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.AppMMKV;
import com.taltevo.android.app.mmkv.UserSystemInfoMMKV;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.core.utils.FileProviderUtil;
import com.taltevo.android.developer.Controller;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.push.PushPreferences;
import com.taltevo.android.rest.user.GetUserSystemInfoRequest;
import com.taltevo.android.tools.StringUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.main.MainIndexIconPreloadUtils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpadbase.IndexDTO;
import com.taltevo.rest.user.SystemInfoCommand;
import com.taltevo.rest.user.SystemInfoResponse;
import com.taltevo.rest.user.SystemInfoRestResponse;

import java.io.File;
import java.util.List;

/**
 * Implements OnClickListener itself so the log button can register the fragment directly as its
 * listener.
 */
public class IconDebugFragment extends BaseFragment implements View.OnClickListener{

    /**
     * These row containers and the text view are looked up inside showIcons, not in onViewCreated,
     * so they stay null until the first system-info request completes.
     */
    private LinearLayout defaultIconLayout;
    private LinearLayout highlightIconLayout;
    private LinearLayout customDefaultIconLayout;
    private LinearLayout customHighlightIconLayout;
    private LinearLayout networkDefaultIconLayout;
    private LinearLayout networkHighlightIconLayout;
    private TextView userSystemInfoView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icon_debug, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the log button is wired here; the icon rows and title are filled later from the
        // request callback.
        findViewByRes(R.id.btn_send_log).setOnClickListener(this);
        loadDisplayName();
    }

    private void loadDisplayName() {
        // The command identifies this install by namespace, device ID and push identity, read from
        // app-wide configuration and storage.
        SystemInfoCommand cmd = new SystemInfoCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setDeviceIdentifier(AppMMKV.getDeviceID(getContext()));
        cmd.setPusherIdentify(PushPreferences.getPushIdentify());
        GetUserSystemInfoRequest request = new GetUserSystemInfoRequest(getContext(), cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // The cast assumes GetUserSystemInfoRequest delivers a SystemInfoRestResponse.
                SystemInfoRestResponse restResponse = (SystemInfoRestResponse) response;
                SystemInfoResponse systemInfoResponse = restResponse.getResponse();
                // Must run before showIcons, because showIcons reads the info back from
                // UserSystemInfoMMKV instead of receiving it as an argument.
                UserSystemInfoMMKV.saveUserSystemInfo(getContext(), systemInfoResponse);
                showIcons();
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String msg) {
                // The error path does nothing else, so on failure the icon rows stay empty and the
                // title set in showIcons is never applied.
                return false;
            }
        });
        executeRequest(request.call());
    }

    private void showIcons() {
        setTitle("首页签Icon调试");
        // The 48 dp size is converted to pixels once and reused for every icon view built below.
        int DEFAULT_ICON_SIZE_DP = 48;
        int imageSize = DensityUtils.dp2px(getContext(), DEFAULT_ICON_SIZE_DP);

        defaultIconLayout = findViewByRes(R.id.layout_default_icon);
        highlightIconLayout = findViewByRes(R.id.layout_highlight_icon);
        customDefaultIconLayout = findViewByRes(R.id.layout_custom_default_icon);
        customHighlightIconLayout = findViewByRes(R.id.layout_custom_highlight_icon);
        networkDefaultIconLayout = findViewByRes(R.id.layout_network_default_icon);
        networkHighlightIconLayout = findViewByRes(R.id.layout_network_highlight_icon);
        userSystemInfoView = findViewByRes(R.id.tv_user_system_info);

        // Collects one text block per entry; it stays empty when there is no cached info or both
        // lists are null.
        String textString = "";

        SystemInfoResponse systemInfoResponse = UserSystemInfoMMKV.getUserSystemInfo();
        if (systemInfoResponse != null) {
            List<IndexDTO> indexDtos = systemInfoResponse.getIndexDtos();
            List<IndexDTO> customIndexDtos = systemInfoResponse.getCustomIndexDtos();
            // A null list is skipped and an empty list adds nothing.
            if (indexDtos != null) {
                // index advances for null entries too, so labels match list positions: for [A,
                // null, B] the text lists icon[0] and icon[2], and the null slot adds only a line
                // break.
                int index = 0;
                for (IndexDTO indexDTO : indexDtos) {
                    if (indexDTO != null) {
                        // Each entry gets a default-state view in defaultIconLayout and a
                        // selected-state view in highlightIconLayout, both imageSize square and
                        // loaded through MainIndexIconPreloadUtils.
                        ImageView iconView = new ImageView(getContext());
                        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                        iconView.setLayoutParams(iconParams);
                        defaultIconLayout.addView(iconView);
                        MainIndexIconPreloadUtils.loadUrl(getContext(), iconView, indexDTO.getIconUrl(), null);

                        ImageView selectIconView = new ImageView(getContext());
                        LinearLayout.LayoutParams selectIconParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                        selectIconView.setLayoutParams(selectIconParams);
                        highlightIconLayout.addView(selectIconView);
                        MainIndexIconPreloadUtils.loadUrl(getContext(), selectIconView, indexDTO.getSelectIconUrl(), null);

                        textString += "\nicon[" + index + "] default -> " + indexDTO.getIconUrl() + " \nicon[" + index + "] selected -> " + indexDTO.getSelectIconUrl();
                    }
                    index++;
                    textString += "\n";
                }
            }

            // Custom entries follow the same indexing rule, but each one ends with a newline
            // followed by a space.
            if (customIndexDtos != null) {
                int index = 0;
                for (IndexDTO indexDTO : customIndexDtos) {
                    if (indexDTO != null) {
                        ImageView iconView = new ImageView(getContext());
                        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                        iconView.setLayoutParams(iconParams);
                        customDefaultIconLayout.addView(iconView);
                        MainIndexIconPreloadUtils.loadUrl(getContext(), iconView, indexDTO.getIconUrl(), null);

                        ImageView selectIconView = new ImageView(getContext());
                        LinearLayout.LayoutParams selectIconParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                        selectIconView.setLayoutParams(selectIconParams);
                        customHighlightIconLayout.addView(selectIconView);
                        MainIndexIconPreloadUtils.loadUrl(getContext(), selectIconView, indexDTO.getSelectIconUrl(), null);

                        // These two NetworkImageView rows load the same default and selected URLs
                        // a second time through RequestManager.applyPortrait, placing them beside
                        // the MainIndexIconPreloadUtils rows above.
                        NetworkImageView networkImageView = new NetworkImageView(getContext());
                        LinearLayout.LayoutParams networkLayoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                        networkImageView.setLayoutParams(networkLayoutParams);
                        networkDefaultIconLayout.addView(networkImageView);
                        RequestManager.applyPortrait(networkImageView, indexDTO.getIconUrl());

                        NetworkImageView selectNetworkImageView = new NetworkImageView(getContext());
                        LinearLayout.LayoutParams selectNetworkLayoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                        selectNetworkImageView.setLayoutParams(selectNetworkLayoutParams);
                        networkHighlightIconLayout.addView(selectNetworkImageView);
                        RequestManager.applyPortrait(selectNetworkImageView, indexDTO.getSelectIconUrl());

                        textString += "\ncustom icon[" + index + "] default -> " + indexDTO.getIconUrl() + " \ncustom icon[" + index + "] selected -> " + indexDTO.getSelectIconUrl();
                    }
                    index++;
                    textString += "\n ";
                }
            }
        }
        // The collected text goes through StringUtils.transferred with the link colour resource
        // before display; with no cached info it receives an empty string.
        userSystemInfoView.setText(StringUtils.transferred(getActivity(), textString, R.color.sdk_color_link));
    }

    @Override
    public void onClick(View v) {
        // Builds a send intent that attaches the log file found at Controller.OUT_PATH_LOG.
        if (v.getId() == R.id.btn_send_log) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            File file = new File(Controller.OUT_PATH_LOG);

            // The generic binary MIME type lets any app that accepts arbitrary attachments appear
            // as a target.
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "app日志");
            intent.putExtra(Intent.EXTRA_TEXT, "app日志");
            //添加内容
            intent.putExtra(Intent.EXTRA_STREAM, FileProviderUtil.fromFile(getContext(), file));
            // Wrapping the intent in a chooser makes the system ask the user which app to use each
            // time.
            intent = Intent.createChooser(intent, "请选择邮件发送软件");
            startActivity(intent);
        }
    }
}
