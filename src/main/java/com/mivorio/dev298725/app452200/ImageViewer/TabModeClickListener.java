/*
 * Handles taps on three mode tabs of an ImageOverlayView. The listener's mode picks one tab,
 * stores the matching code in the owner's setMode, and restyles all three tabs so only the picked
 * one is highlighted.
 */
package com.mivorio.dev298725.app452200.ImageViewer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mivorio.dev298725.app452200.R;

public final class TabModeClickListener implements View.OnClickListener {
    /**
     * 0 picks the first tab, 1 the second, and any other value the third.
     */
    public final int mode;
    public final ImageOverlayView owner;
    public final TextView firstTab;
    public final TextView secondTab;
    public final TextView thirdTab;

    public TabModeClickListener(ImageOverlayView owner, TextView firstTab, TextView secondTab, TextView thirdTab, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.thirdTab = thirdTab;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // Home screen target selected
                owner.setMode = 2;
                Context ctx = owner.mContext;
                // Every case sets all three tabs, so the result does not depend on which tab was
                // highlighted before; the picked tab becomes 16sp in the selected colour and the
                // others 14sp in the unselected one.
                firstTab.setTextColor(ctx.getResources().getColor(R.color.selectedMode));
                secondTab.setTextColor(ctx.getResources().getColor(R.color.unselectedMode));
                thirdTab.setTextColor(ctx.getResources().getColor(R.color.unselectedMode));
                firstTab.setTextSize(16f);
                secondTab.setTextSize(14f);
                thirdTab.setTextSize(14f);
                break;
            }
            case 1: {
                // Lock screen target selected
                owner.setMode = 3;
                Context ctx = owner.mContext;
                firstTab.setTextColor(ctx.getResources().getColor(R.color.unselectedMode));
                secondTab.setTextColor(ctx.getResources().getColor(R.color.selectedMode));
                thirdTab.setTextColor(ctx.getResources().getColor(R.color.unselectedMode));
                firstTab.setTextSize(14f);
                secondTab.setTextSize(16f);
                thirdTab.setTextSize(14f);
                break;
            }
            default: {
                // Both screens selected
                owner.setMode = 1;
                Context ctx = owner.mContext;
                firstTab.setTextColor(ctx.getResources().getColor(R.color.unselectedMode));
                secondTab.setTextColor(ctx.getResources().getColor(R.color.unselectedMode));
                thirdTab.setTextColor(ctx.getResources().getColor(R.color.selectedMode));
                firstTab.setTextSize(14f);
                secondTab.setTextSize(14f);
                thirdTab.setTextSize(16f);
                break;
            }
        }
    }
}
