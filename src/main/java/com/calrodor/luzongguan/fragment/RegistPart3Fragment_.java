/*
 * Binds the third registration page's finish button, password widget and security-level widget to
 * RegistPart3Fragment. It follows the same notifier steps as the other pages, inflating
 * fragment_regist_part_3 when the parent returns no view. Unlike them, its single click listener
 * forwards to onFinishClick, and initViews runs once binding is done.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.CustomSecurityLevel;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistPart3Fragment_ extends RegistPart3Fragment
  implements HasViews, OnViewChangedListener
{
  private View rootView;
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Listeners registered while creating go to this fragment's notifier
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    // Must come before the previous notifier is restored, or onViewCreated's notification would
    // not reach this fragment.
    bindViewNotifier(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Before onCreateView or after onDestroyView there is no root, so null is returned.
    if (this.rootView == null)
      return null;
    return this.rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
  {
    this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
    // Inflates with attachToRoot false; the host attaches the returned view.
    if (this.rootView == null)
      this.rootView = inflater.inflate(R.layout.fragment_regist_part_3, parent, false);
    return this.rootView;
  }

  @Override
  public void onDestroyView()
  {
    // Dropped before the parent's teardown so old views are no longer found.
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
    // Notifies after the parent's onViewCreated, so the widgets are bound only once that call
    // returns.
    this.viewNotifier.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // The custom widget casts throw ClassCastException if the layout uses other types for these
    // ids, and a missing id leaves its field null.
    this.finishButton = ((Button)hasViews.internalFindViewById(R.id.btn_finish));
    this.securityLevelWidget = ((CustomSecurityLevel)hasViews.internalFindViewById(R.id.login_password_level));
    this.passwordWidget = ((CustomPasswordWidget)hasViews.internalFindViewById(R.id.login_password));
    // Only the finish button gets a listener, and only when it exists.
    if (this.finishButton != null)
      this.finishButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          RegistPart3Fragment_.this.onFinishClick(view);
        }
      });
    // Runs after the widgets and listener are bound, so initViews can rely on them.
    this.initViews();
  }
}
