/*
 * Demo fragment that shows each UiProgress state on demand. onCreate reads an integer status and a
 * theme from the arguments. onCreateView inflates a layout, builds a UiProgress with that theme
 * and this fragment as its callback, attaches it to the root and content containers and shows
 * loading. init then posts a switch to the state picked by status after mDelayMillis. The order
 * matters: the theme must be read in onCreate before the UiProgress is built, and progress and
 * rootContainer must be assigned before init runs.
 */
package com.taltevo.android.developer.uidebug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.nirvana.base.UiProgress;

public class UiTestFragment extends BaseFragment implements UiProgress.Callback{
    /**
     * Argument key for the state selector. A missing key reads as 0, which no case in init
     * handles, so the screen stays in loading.
     */
    public static final String UI_STATUS = "ui_status";
    /**
     * Argument key for the theme handed to the UiProgress constructor; a missing key reads as 0.
     */
    public static final String UI_THEME = "ui_theme";
    /**
     * Delay in milliseconds before every posted state change, both in init and in the three
     * callbacks, so each final state follows three seconds of loading.
     */
    public static final long mDelayMillis = 3000;

    /**
     * Container the progress is attached over; its postDelayed runs each state switch on the main
     * thread.
     */
    private FrameLayout rootContainer;
    /**
     * Holds the UI_STATUS value; only 2 through 16 have cases in init.
     */
    private int status;
    private UiProgress progress;
    private int theme;

    // Shows the loading state, then switches to the state selected by the status argument after a delay
    private void init() {
        // Every handled case calls loading again and then posts the final state. For example,
        // status 10 shows loading and after 3000 ms calls loadingSuccess. Values 0, 1 or above 16
        // hit default and leave the loading state from onCreateView in place.
        switch (status) {
            case 2:
                progress.loading();
                rootContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cases 2 and 3 both use the single-text overload; case 2 passes a longer
                        // message than case 3.
                        progress.loadingSuccessButEmpty(
                                "暂时还没有内容,这是一段很长的内容，暂时还没有内容,这是一段很长的内容");
                    }
                }, mDelayMillis);
                break;
            case 10:
                progress.loading();
                rootContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.loadingSuccess();
                    }
                }, mDelayMillis);
                break;
            case 13:
                progress.loading();
                rootContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.networkNo();
                    }
                }, mDelayMillis);
                break;
            case 12:
                progress.loading();
                rootContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.networkblocked();
                    }
                }, mDelayMillis);
                break;
            case 14:
                progress.loading();
                rootContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.toBeContinued();
                    }
                }, mDelayMillis);
                break;
            case 15:
                progress.loading();
                rootContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.updateVersion();
                    }
                }, mDelayMillis);
                break;
            case 16:
                progress.loading();
                rootContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.apiError();
                    }
                }, mDelayMillis);
                break;
            case 11:
                progress.loading();
                rootContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.error();
                    }
                }, mDelayMillis);
                break;
            case 3:
                progress.loading();
                rootContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.loadingSuccessButEmpty(
                                "暂时还没有内容");
                    }
                }, mDelayMillis);
                break;
            case 7:
                progress.loading();
                rootContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Case 7 passes -1, a multi-line message and the retry label from
                        // resources. Case 6 uses the same shape with a one-line message.
                        progress.loadingSuccessButEmpty(-1,
                                "1.这是内容随便\n2.这是内容随便什么文字\n3.这是内容么文字吧\n1.便什么文字吧", rootContainer.getContext().getString(
                                        R.string.button_retry));
                    }
                }, mDelayMillis);
                break;
            case 5:
                progress.loading();
                rootContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cases 4, 5, 8 and 9 add a title before the message. Cases 4 and 5 pass
                        // an empty button text while 8 and 9 pass the retry label, so together
                        // they cover a title with short or multi-line text, with and without a
                        // button text.
                        progress.loadingSuccessButEmpty(-1, "这是一个标题",
                                "这是内容随便什么文字吧", "");
                    }
                }, mDelayMillis);
                break;
            case 4:
                progress.loading();
                rootContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.loadingSuccessButEmpty(-1,
                                "这是一个标题",
                                "1.这是内容随便\n2.这是内容随便什么文字\n3.这是内容么文字吧\n1.便什么文字吧",
                                "");
                    }
                }, mDelayMillis);
                break;
            case 9:
                progress.loading();
                rootContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.loadingSuccessButEmpty(-1,
                                "这是一个标题",
                                "1.这是内容随便\n2.这是内容随便什么文字\n3.这是内容么文字吧\n1.便什么文字吧", rootContainer.getContext().getString(
                                        R.string.button_retry));
                    }
                }, mDelayMillis);
                break;
            case 8:
                progress.loading();
                rootContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.loadingSuccessButEmpty(-1,
                                "这是一个标题",
                                "这是内容随便什么文字吧", rootContainer.getContext().getString(
                                        R.string.button_retry));
                    }
                }, mDelayMillis);
                break;
            case 6:
                progress.loading();
                rootContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.loadingSuccessButEmpty(-1,
                                "这是内容随便什么文字吧", rootContainer.getContext().getString(
                                        R.string.button_retry));
                    }
                }, mDelayMillis);
                break;
            default:
                break;
        }
    }


    /**
     * UiProgress holds this fragment as its callback. This handler and the two below behave the
     * same: they restart loading and call loadingSuccess after mDelayMillis.
     */
    @Override
    public void todoAfterEmpty() {
        progress.loading();
        rootContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.loadingSuccess();
            }
        }, mDelayMillis);
    }

    @Override
    public void todoAfterNetworkBlocked() {
        progress.loading();
        rootContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.loadingSuccess();
            }
        }, mDelayMillis);
    }

    @Override
    public void todoAfterError() {
        progress.loading();
        rootContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.loadingSuccess();
            }
        }, mDelayMillis);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is dereferenced directly, so the fragment must be created with an arguments
        // bundle.
        status = bundle.getInt(UI_STATUS, 0);
        theme = bundle.getInt(UI_THEME, 0);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_ui_test, container, false);

        rootContainer = (FrameLayout) rootView.findViewById(R.id.root_container);
        FrameLayout contentContainer = (FrameLayout) rootView.findViewById(R.id.content_container);
        // Uses the theme read in onCreate, which runs before onCreateView.
        progress = new UiProgress(getContext(), theme ,this);
        progress.attach(rootContainer, contentContainer, View.GONE);
        // Puts the view into loading before init; this is what stays visible for statuses without
        // a case.
        progress.loading();

        init();
        return rootView;
    }

}
