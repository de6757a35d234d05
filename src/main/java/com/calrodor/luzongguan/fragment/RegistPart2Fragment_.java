/*
 * Binds the second registration page's verify-code input, resend and next buttons and tip texts to
 * RegistPart2Fragment, then calls initViews. Setup follows the same notifier sequence: onCreate
 * registers, onCreateView keeps the parent's view or inflates fragment_regist_part_2,
 * onViewCreated notifies, and onViewChanged binds. updateCountdown and resetResendButton are
 * overridden so the parent's UI updates are posted to the main looper, whichever thread calls
 * them.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodor.luzongguan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistPart2Fragment_ extends RegistPart2Fragment
  implements HasViews, OnViewChangedListener
{
  private View rootView;
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so posted Runnables run on the UI thread in the order they were
   * posted, whatever thread posts them.
   */
  private Handler uiHandler = new Handler(Looper.getMainLooper());

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Listeners registered while creating go to this fragment's notifier
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    // Must run while this fragment's notifier is current, before the previous one is restored.
    bindViewNotifier(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // No root view means a null result, so fields bound outside the view's lifetime stay null.
    if (this.rootView == null)
      return null;
    return this.rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
  {
    this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
    // Inflates unattached when the parent supplies no view.
    if (this.rootView == null)
      this.rootView = inflater.inflate(R.layout.fragment_regist_part_2, parent, false);
    return this.rootView;
  }

  @Override
  public void onDestroyView()
  {
    // Cleared first so lookups made after teardown return null.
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
    // The parent's onViewCreated finishes before the notification binds fields and runs initViews.
    this.viewNotifier.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // A mismatched view type throws ClassCastException, and a missing id leaves its field null.
    this.verifyCodeInput = ((EditText)hasViews.internalFindViewById(R.id.input_verify_code));
    this.resendButton = ((Button)hasViews.internalFindViewById(R.id.btn_resend));
    this.nextButton = ((Button)hasViews.internalFindViewById(R.id.btn_next));
    this.tipRegistText = ((TextView)hasViews.internalFindViewById(R.id.tip_regist));
    this.tipMessage = ((TextView)hasViews.internalFindViewById(R.id.msg_tip));
    // Both buttons forward to onButtonClick and are skipped if their ids are missing.
    if (this.resendButton != null)
      this.resendButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          RegistPart2Fragment_.this.onButtonClick(view);
        }
      });
    if (this.nextButton != null)
      this.nextButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          RegistPart2Fragment_.this.onButtonClick(view);
        }
      });
    // Runs after binding, so initViews can use the fields set above.
    this.initViews();
  }

  // Runs the parent implementation on the main thread
  @Override
  public void updateCountdown(final int seconds)
  {
    // Returns at once while the update happens later, so even a call on the main thread is
    // deferred until the current message finishes; for example, updateCountdown(30) followed by
    // resetResendButton() runs the countdown update first, with 30 kept in the Runnable's final
    // capture.
    this.uiHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        RegistPart2Fragment_.super.updateCountdown(seconds);
      }
    });
  }

  // Runs the parent implementation on the main thread
  @Override
  public void resetResendButton()
  {
    // Goes through the same handler as updateCountdown, so a reset queued after countdown updates
    // runs after them.
    this.uiHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        RegistPart2Fragment_.super.resetResendButton();
      }
    });
  }
}
