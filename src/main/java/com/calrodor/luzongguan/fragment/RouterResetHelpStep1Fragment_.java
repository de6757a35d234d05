/*
 * Sets up the first router-reset help page of RouterResetHelpStep1Fragment. onCreate registers the
 * fragment with a private notifier, and onCreateView keeps the parent's view or inflates
 * fragment_router_reset_help_step1. onViewCreated fires the notifier, which calls onViewChanged.
 * That method binds no fields; it routes the ignore and next buttons to onButtonClick.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrodor.luzongguan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RouterResetHelpStep1Fragment_ extends RouterResetHelpStep1Fragment
  implements HasViews, OnViewChangedListener
{
  private View rootView;
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Listeners registered while creating go to this fragment's notifier
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    // Only a listener registered while this notifier is current, between the two replaceNotifier
    // calls, hears the notification from onViewCreated.
    bindViewNotifier(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Lookups return null whenever no view exists, either before creation or after destruction.
    if (this.rootView == null)
      return null;
    return this.rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
  {
    this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
    // The fallback layout is inflated unattached, and the host attaches the returned view.
    if (this.rootView == null)
      this.rootView = inflater.inflate(R.layout.fragment_router_reset_help_step1, parent, false);
    return this.rootView;
  }

  @Override
  public void onDestroyView()
  {
    // Reset before the parent's teardown so later lookups cannot reach the destroyed views.
    this.rootView = null;
    super.onDestroyView();
  }

  private void bindViewNotifier(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Follows the parent call, so listeners are attached only after the parent's onViewCreated
    // returns.
    this.viewNotifier.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    View view = hasViews.internalFindViewById(R.id.btn_ignore);
    // Each button is wired only if present; a layout without the id is skipped.
    if (view != null)
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          RouterResetHelpStep1Fragment_.this.onButtonClick(view);
        }
      });
    view = hasViews.internalFindViewById(R.id.btn_next);
    if (view != null)
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          RouterResetHelpStep1Fragment_.this.onButtonClick(view);
        }
      });
  }
}
