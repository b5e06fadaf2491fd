/*
 * Fills the statistics screen once, from the GameStatistics singleton. It shows solved against
 * total levels and packs, with the solved count in bold through Html.fromHtml, and the total play
 * time as a short day, hour and minute string.
 */
package com.veldadex.pythagorea.fragments;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.veldadex.coretools.CoreStrings;
import com.veldadex.coretools.ui.widgets.BaseTextView;
import com.veldadex.pythagorea.R;
import com.veldadex.pythagorea.app.BaseMiniGeomFragment;
import com.veldadex.pythagorea.model.GameStatistics;
import com.veldadex.pythagorea.model.PlayTime;

public class StatisticsFragment extends BaseMiniGeomFragment {

    @Override
    protected int getViewId() {
        return R.layout.fragment_statistics;
    }

    @Override
    protected void initViews(View view) {
        BaseTextView levelStatView = (BaseTextView) view.findViewById(R.id.fragment_statistics_text_levelsStatInfo);
        BaseTextView packStatView = (BaseTextView) view.findViewById(R.id.fragment_statistics_text_packsStatInfo);
        BaseTextView timeInGameStatView = (BaseTextView) view.findViewById(R.id.fragment_statistics_text_timeInGame);

        GameStatistics gameStatistics = GameStatistics.getInstance();
        levelStatView.setText(getLevelsStatisticString(gameStatistics));
        packStatView.setText(getPacksStatisticString(gameStatistics));
        timeInGameStatView.setText(getInGameTimeStatisticString(gameStatistics));
    }

    private Spanned getLevelsStatisticString(GameStatistics gameStatistics) {
        // For example, 12 solved of 60 renders as 12 / 60 with the 12 in bold.
        return Html.fromHtml("<b>" + gameStatistics.getSolvedLevelsCount() + "</b> / " + gameStatistics.getLevelsCount());
    }

    private Spanned getPacksStatisticString(GameStatistics gameStatistics) {
        return Html.fromHtml("<b>" + gameStatistics.getSolvedPacksCount() + "</b> / " + gameStatistics.getPacksCount());
    }

    private String getInGameTimeStatisticString(GameStatistics gameStatistics) {
        PlayTime playTime = gameStatistics.getPlayTime();
        String minuteStr = getResources().getString(R.string.statisticsMinuteChar);
        String hourStr = getResources().getString(R.string.statisticsHourChar);
        String dayStr = getResources().getString(R.string.statisticsDayChar);
        String timeStr = "";

        // Days and hours appear only when above zero, while minutes always appear. If the unit
        // strings were d, h and m, then 1 day, 0 hours and 5 minutes would give 1d 5m, and all
        // zero would give 0m.
        if (playTime.getDays() > 0) {
            // Each leading part ends in a space that separates it from the next.
            timeStr += CoreStrings.format("%d%s ", playTime.getDays(), dayStr);
        }

        if (playTime.getHours() > 0) {
            timeStr += CoreStrings.format("%d%s ", playTime.getHours(), hourStr);
        }

        timeStr += CoreStrings.format("%d%s", playTime.getMinutes(), minuteStr);

        return timeStr;
    }
}
