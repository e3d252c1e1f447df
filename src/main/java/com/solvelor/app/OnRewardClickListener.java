/*
 * Callback that receives the Rewards item a user clicked.
 */
package com.solvelor.app;

import com.solvelor.Model.Rewards;

public interface OnRewardClickListener {
    public void onRewardClick(Rewards rewardsModel);
}
