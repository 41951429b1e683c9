/*
 * Binds the two TextViews of CheckInformationViewHolder from a row layout by id and clears them
 * again on unbind.
 */
package com.cyterex.TroubleShootingForCCB.activity.checkcount;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyterex.TroubleShootingForCCB.R;

public class CheckInformationAdapter$CheckInformationViewHolder$$ViewBinder<T extends CheckInformationAdapter.CheckInformationViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if either id is missing, so both row layouts must contain the title and
   * time views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_check_information_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.item_check_information_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.item_check_information_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.item_check_information_time, "field 'mTime'");
  }

  /**
   * Nulls both fields so the holder no longer references the row's views.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mTime = null;
  }
}
