/*
 * Binds the first registration page's inputs, verify image, notice checkbox and buttons to fields
 * of RegistPart1Fragment. onCreate registers the fragment with a private notifier, and
 * onCreateView keeps the parent's view or inflates fragment_regist_part_1. onViewCreated fires the
 * notifier, and onViewChanged assigns the fields and attaches three listeners that forward to
 * onButtonClick. Finally it calls initViews, so the parent's setup sees the bound views.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calrodor.luzongguan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistPart1Fragment_ extends RegistPart1Fragment
  implements HasViews, OnViewChangedListener
{
  private View rootView;
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Listeners registered while creating go to this fragment's notifier
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    // Must run between the two replaceNotifier calls; otherwise this fragment joins a different
    // notifier and onViewChanged, and with it initViews, is never triggered by onViewCreated.
    bindViewNotifier(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Returns null outside the span from onCreateView to onDestroyView, which leaves the fields
    // bound from it null too.
    if (this.rootView == null)
      return null;
    return this.rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
  {
    this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
    // Fallback inflation with attachToRoot false; the host attaches the returned view.
    if (this.rootView == null)
      this.rootView = inflater.inflate(R.layout.fragment_regist_part_1, parent, false);
    return this.rootView;
  }

  @Override
  public void onDestroyView()
  {
    // Cleared before the parent's teardown so stale views are no longer reachable through lookups.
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
    // Runs after the parent's onViewCreated, so the fields and initViews are not yet set up during
    // that call.
    this.viewNotifier.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // A wrong view type for an id throws ClassCastException, and a missing id leaves its field
    // null.
    this.noticeLayout = ((ViewGroup)hasViews.internalFindViewById(R.id.checkbox_notice_layout));
    this.phoneInput = ((EditText)hasViews.internalFindViewById(R.id.input_phone));
    this.verifyImage = ((ImageView)hasViews.internalFindViewById(R.id.verify_img));
    this.noticeCheckBox = ((AppCompatCheckBox)hasViews.internalFindViewById(R.id.checkbox_notice));
    this.nextButton = ((Button)hasViews.internalFindViewById(R.id.btn_next));
    this.verifyCodeInput = ((EditText)hasViews.internalFindViewById(R.id.input_verify_code));
    // The refresh button has no field and is looked up only to attach its listener.
    View view = hasViews.internalFindViewById(R.id.btn_refresh_verify_img);
    if (view != null)
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          RegistPart1Fragment_.this.onButtonClick(view);
        }
      });
    // The next button and the notice layout reuse their fields and are null-checked, since their
    // ids may be absent from the layout.
    if (this.nextButton != null)
      this.nextButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          RegistPart1Fragment_.this.onButtonClick(view);
        }
      });
    if (this.noticeLayout != null)
      this.noticeLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          RegistPart1Fragment_.this.onButtonClick(view);
        }
      });
    // Called last, after every field and listener is set; because onViewCreated triggers this
    // method, initViews runs again for each new view.
    initViews();
  }
}
