package com.taltevo.android.group.model;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * One choice of the club text chooser: an industry from the server, or a registered capital
 * range from the app's own list.
 */
public class ClubTextItem {

    private String text;

    public ClubTextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * The registered capital ranges a guild's company can choose from.
     */
    public static List<ClubTextItem> getRegisterList() {
        List<ClubTextItem> list = new ArrayList<>();
        for (String text : ModuleApplication.getContext().getResources().getStringArray(R.array.club_registered_capital_list)) {
            list.add(new ClubTextItem(text));
        }
        return list;
    }
}
