/*
 * Shows one temporary door-access authorization and lets the user cancel it. Callers launch it
 * through the companion helper with a string extra, which onCreate hands to a lazily created view
 * model. onCreate then binds one LiveData observer per field to a TextView. Pressing the cancel
 * button asks the view model to cancel, and two observers handle the outcome: a true response
 * returns RESULT_OK and closes the screen, while a failed Result is logged and, for an
 * HttpException, reported in a top tip. View lookups go through a per-activity cache from id to
 * View.
 */
package com.taltevo.android.vendor.module.aclink.main.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.DoorAuthStatus;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.setting.viewmodel.TempAuthRecordDetailViewModel;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

import kotlin.Lazy;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;

import timber.log.Timber;

public final class TempAuthRecordDetailActivity extends BaseFragmentActivity {

    public static final Companion Companion = new Companion(null);
    /**
     * Resolved on the first getValue, so the view model is not built while the constructor runs;
     * every call to redirectToMainIfNeeded shares this one instance.
     */
    private final Lazy viewModel;
    /**
     * Maps view ids to views already looked up; it is created on first use by
     * _$_findCachedViewById.
     */
    private HashMap viewCache;

    public TempAuthRecordDetailActivity() {
        // Supplies a SavedStateViewModelFactory bound to this activity
        final class SavedStateFactoryProducer extends Lambda<ViewModelProvider.Factory>
                implements Function0<ViewModelProvider.Factory> {
            @Override
            public final ViewModelProvider.Factory invoke() {
                // getApplication is called here, not in the constructor body, because the activity
                // has no application attached during construction; this lambda only runs when the
                // lazy value is first read in onCreate.
                return new SavedStateViewModelFactory(TempAuthRecordDetailActivity.this.getApplication(),
                        TempAuthRecordDetailActivity.this);
            }

            SavedStateFactoryProducer() {
                super(0);
            }
        }
        Function0<ViewModelProvider.Factory> factoryProducer = new SavedStateFactoryProducer();
        // Ties the view model to this activity's store supplier and to the saved-state factory
        // above.
        this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(TempAuthRecordDetailViewModel.class), new ViewModelStoreProvider(this), factoryProducer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.aclink_activity_temp_auth_record_detail);
        ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar).autoStatusBarDarkModeEnable(true).init();
        BaseActionBar actionBar = this.getBaseActionBar();
        actionBar.setTitle("");
        actionBar.setShowDivide(false);
        actionBar.setBackgroundColor(Color.WHITE);
        // A missing extra becomes an empty string, so setData never receives null.
        String data = this.getIntent().getStringExtra("data");
        if (data == null) {
            data = "";
        }

        // This first access creates the view model; each later call returns the same instance.
        this.redirectToMainIfNeeded().setData(data);
        this.redirectToMainIfNeeded().getAuthStatus().observe(this, new Observer<Byte>() {
            @Override
            public final void onChanged(Byte it) {
                TextView statusView = (TextView)TempAuthRecordDetailActivity.this._$_findCachedViewById(R.id.tv_status);
                String statusText;
                // A null status leaves the text empty and, below, sets background resource 0,
                // which removes any background. Otherwise only the VALID code counts as valid, and
                // any other code shows the invalid text with a brown circle.
                if (it == null) {
                    statusText = "";
                } else {
                    byte validCode = DoorAuthStatus.VALID.getCode();
                    statusText = it == validCode ? TempAuthRecordDetailActivity.this.getString(R.string.aclink_auth_valid) : TempAuthRecordDetailActivity.this.getString(R.string.aclink_auth_invalid);
                }

                statusView.setText(statusText);
                TextView statusBackgroundView = (TextView)TempAuthRecordDetailActivity.this._$_findCachedViewById(R.id.tv_status);

                int background;
                if (it == null) {
                    background = 0;
                } else {
                    byte validCode = DoorAuthStatus.VALID.getCode();
                    background = it == validCode ? R.drawable.aclink_circle_green : R.drawable.aclink_circle_brown;
                }

                statusBackgroundView.setBackgroundResource(background);
            }
        });
        this.redirectToMainIfNeeded().getNickname().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                TextView nicknameView = (TextView)TempAuthRecordDetailActivity.this._$_findCachedViewById(R.id.tv_nickname);
                nicknameView.setText(it);
            }
        });
        this.redirectToMainIfNeeded().getPhone().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                TextView phoneView = (TextView)TempAuthRecordDetailActivity.this._$_findCachedViewById(R.id.tv_phone);
                phoneView.setText(it);
            }
        });
        this.redirectToMainIfNeeded().getDoorName().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                TextView doorNameView = (TextView)TempAuthRecordDetailActivity.this._$_findCachedViewById(R.id.tv_doorName);
                doorNameView.setText(it);
            }
        });
        this.redirectToMainIfNeeded().getCount().observe(this, new Observer<Integer>() {
            @Override
            public final void onChanged(Integer it) {
                TextView countView = (TextView)TempAuthRecordDetailActivity.this._$_findCachedViewById(R.id.tv_count);
                // The count is rendered in decimal, so 3 becomes "3".
                countView.setText(String.valueOf(it));
            }
        });
        this.redirectToMainIfNeeded().getStartTime().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                TextView startTimeView = (TextView)TempAuthRecordDetailActivity.this._$_findCachedViewById(R.id.tv_start_time);
                startTimeView.setText(it);
            }
        });
        this.redirectToMainIfNeeded().getEndTime().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                TextView endTimeView = (TextView)TempAuthRecordDetailActivity.this._$_findCachedViewById(R.id.tv_end_time);
                endTimeView.setText(it);
            }
        });
        this.redirectToMainIfNeeded().getDesc().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                TextView descriptionView = (TextView)TempAuthRecordDetailActivity.this._$_findCachedViewById(R.id.tv_description);
                descriptionView.setText(it);
            }
        });
        this.redirectToMainIfNeeded().getNotice().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                TextView noticeView = (TextView)TempAuthRecordDetailActivity.this._$_findCachedViewById(R.id.tv_notice);
                noticeView.setText(TempAuthRecordDetailActivity.this.getString(it ? R.string.aclink_yes : R.string.aclink_no));
            }
        });
        this.redirectToMainIfNeeded().getAuthMethod().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                // Null and empty strings both count as no method, so the whole row is hidden
                // instead of showing a blank value.
                boolean hasAuthMethod = it != null && it.length() != 0;
                if (hasAuthMethod) {
                    TextView authMethodView = (TextView)TempAuthRecordDetailActivity.this._$_findCachedViewById(R.id.tv_auth_method);
                    authMethodView.setText(it);
                } else {
                    TableRow authMethodContainer = (TableRow)TempAuthRecordDetailActivity.this._$_findCachedViewById(R.id.auth_method_container);
                    // The hidden row takes no space in the table.
                    authMethodContainer.setVisibility(View.GONE);
                }
            }
        });
        // On click the button goes to state 2; the response observer and the HttpException path
        // below set it back to state 1.
        SubmitMaterialButton cancelButton = (SubmitMaterialButton)this._$_findCachedViewById(R.id.btn_cancel_auth);
        cancelButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                ((SubmitMaterialButton)TempAuthRecordDetailActivity.this._$_findCachedViewById(R.id.btn_cancel_auth)).updateState(2);
                TempAuthRecordDetailActivity.this.redirectToMainIfNeeded().cancel(true);
            }
        });
        this.redirectToMainIfNeeded().getResponse().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                // Only true finishes the screen; false leaves it open and does not change the
                // button.
                if (it) {
                    ((SubmitMaterialButton)TempAuthRecordDetailActivity.this._$_findCachedViewById(R.id.btn_cancel_auth)).updateState(1);
                    // Signals success to the caller that started this screen through
                    // actionActivityForResult.
                    TempAuthRecordDetailActivity.this.setResult(RESULT_OK);
                    TempAuthRecordDetailActivity.this.finish();
                }

            }
        });
        this.redirectToMainIfNeeded().getResult().observe(this, new Observer<Result<? extends RestResponseBase>>() {
            @Override
            public final void onChanged(Result<? extends RestResponseBase> it) {
                // KotlinResult.unbox yields the value that isFailure and exceptionOrNull inspect;
                // successful results are ignored here.
                if (KotlinResult.isFailure(KotlinResult.unbox(it))) {
                    Throwable error = KotlinResult.exceptionOrNull(KotlinResult.unbox(it));
                    String message;
                    if (error != null) {
                        message = error.getMessage();
                    } else {
                        message = null;
                    }

                    // Both slots are filled before logging, so a failure with message "timeout"
                    // and no cause logs "timeout, null".
                    Object[] args = new Object[]{message, null};
                    String causeMessage = null;
                    if (error != null) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            causeMessage = cause.getMessage();
                        }
                    }

                    args[1] = causeMessage;
                    Timber.i("%s, %s", args);
                    // Only HttpException failures reset the button and show a tip. Status -3 maps
                    // to the overtime message, -1 to the no-network message, and any other code to
                    // the generic cancel-failure message.
                    if (error != null && error instanceof HttpException) {
                        ((SubmitMaterialButton)TempAuthRecordDetailActivity.this._$_findCachedViewById(R.id.btn_cancel_auth)).updateState(1);
                        switch (((HttpException) error).getStatusCode()) {
                            case -3:
                                TempAuthRecordDetailActivity.this.showWarningTopTip(R.string.load_overtime_network);
                                break;
                            case -1:
                                TempAuthRecordDetailActivity.this.showWarningTopTip(R.string.load_no_network);
                                break;
                            default:
                                TempAuthRecordDetailActivity.this.showWarningTopTip(R.string.aclink_cancel_auth_fail);
                        }
                    }
                }

            }
        });
    }

    /**
     * Only reads the lazy holder, so the first call creates the view model and later calls return
     * the same one.
     */
    private final TempAuthRecordDetailViewModel redirectToMainIfNeeded() {
        Lazy viewModelLazy = this.viewModel;
        return (TempAuthRecordDetailViewModel)viewModelLazy.getValue();
    }

    /**
     * Does nothing if no lookup has created the cache yet.
     */
    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * On a miss it falls back to findViewById and stores the result, so later calls with the same
     * id skip the search. A null result is stored too but reads back as a miss, so an absent id is
     * searched again each time.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Static entry point that forwards to the companion.
     */
    public static final void actionActivityForResult(Context context, String data, int requestCode) {
        Companion.actionActivityForResult(context, data, requestCode);
    }

    public static final class Companion {
        /**
         * context must be an Activity, because it is cast to one to start this screen for a
         * result; data reaches onCreate as the "data" extra.
         */
        public final void actionActivityForResult(Context context, String data, int requestCode) {
            Intent intent = new Intent(context, TempAuthRecordDetailActivity.class);
            intent.putExtra("data", data);
            ((Activity)context).startActivityForResult(intent, requestCode);
        }

        private Companion() {
        }

        /**
         * The Companion field initializer calls this with a null marker, and the marker is
         * ignored.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
