/*
 * Inflates the view of one shift exchange and keeps references to its four text fields so that
 * callers can fill each side. Each side has a name line and a shift line. A plain setter puts in
 * real text, while the matching hint setter clears the text so that the hint shows instead. Taps
 * on either side's container go to one listener, which can be set or replaced at any time after
 * construction.
 */
package com.taltevo.android.oa.punch.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One shift exchange: the initiator and the accepter, each with the date and shift they give. Tapping
 * a side tells the listener which side was tapped.
 */
public class PunchExchangeView {

    public interface OnPunchExchangeListener {
        void onPunchAccpter();

        void onPunchInitiator();
    }

    /**
     * One shared year-month-day format, used only by formatClasses; it reads the millisecond date
     * in the device's default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private final View view;
    private final TextView initiatorNameView;
    private final TextView initiatorClassesView;
    private final TextView accepterNameView;
    private final TextView accepterClassesView;
    private OnPunchExchangeListener listener;

    public PunchExchangeView(Context context) {
        // Inflated with no parent, so the caller must add getView() to its own container.
        view = LayoutInflater.from(context).inflate(R.layout.view_oa_punch_exchange, null, false);
        initiatorNameView = view.findViewById(R.id.tv_punch_initiator_name);
        initiatorClassesView = view.findViewById(R.id.tv_punch_initiator_classes);
        accepterNameView = view.findViewById(R.id.tv_punch_accepter_name);
        accepterClassesView = view.findViewById(R.id.tv_punch_accepter_classes);
        // The listener is read when the tap happens, not when the click handler is attached, so a
        // listener set later still gets taps; with none set, a tap does nothing.
        view.findViewById(R.id.ll_punch_initiator).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPunchInitiator();
            }
        });
        view.findViewById(R.id.ll_punch_accepter).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPunchAccpter();
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setOnPunchExchageListener(OnPunchExchangeListener listener) {
        this.listener = listener;
    }

    public void setInitiatorName(String name) {
        initiatorNameView.setText(name);
    }

    public void setInitiatorNameHint(String hint) {
        // The text is cleared first because a TextView shows its hint only while its text is
        // empty.
        initiatorNameView.setText(null);
        initiatorNameView.setHint(hint);
    }

    public void setInitiatorClasses(Long date, String timeRuleName) {
        initiatorClassesView.setText(formatClasses(date, timeRuleName));
    }

    public void setInitiatorClassesHint(String hint) {
        initiatorClassesView.setText(null);
        initiatorClassesView.setHint(hint);
    }

    public void setAccepterName(String name) {
        accepterNameView.setText(name);
    }

    public void setAccepterNameHint(String hint) {
        accepterNameView.setText(null);
        accepterNameView.setHint(hint);
    }

    public void setAccepterClasses(Long date, String timeRuleName) {
        accepterClassesView.setText(formatClasses(date, timeRuleName));
    }

    public void setAccepterClassesHint(String hint) {
        accepterClassesView.setText(null);
        accepterClassesView.setHint(hint);
    }

    /**
     * "date shift", e.g. "2020-06-01 早班".
     */
    private static String formatClasses(Long date, String timeRuleName) {
        // A null date or a null name becomes an empty string, but the joining space stays: a null
        // date with the name "Day" gives " Day", and a date with a null name ends in a trailing
        // space.
        String day = date == null ? "" : DATE_FORMAT.format(new Date(date));
        return day + " " + (timeRuleName == null ? "" : timeRuleName);
    }
}
