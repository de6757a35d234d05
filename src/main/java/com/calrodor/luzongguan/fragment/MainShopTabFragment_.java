/*
 * Ties the shop tab's layout to the view fields and click handling of MainShopTabFragment through
 * the AndroidAnnotations view-notification API. onCreate registers this fragment with its own
 * OnViewChangedNotifier. onCreateView keeps the parent's view, or inflates fragment_main_shop when
 * there is none, and stores it in rootView. onViewCreated then fires the notifier, which calls
 * onViewChanged to look up each view through internalFindViewById. Those lookups find views only
 * between onCreateView and onDestroyView, because rootView is null outside that span.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.widget.BottomCircleLoadingWidget;
import com.calrodor.luzongguan.widget.ShopChartCardCell;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainShopTabFragment_ extends MainShopTabFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the view returned by onCreateView and is the only root that internalFindViewById
   * searches; it is null before creation and again after onDestroyView.
   */
  private View rootView;
  /**
   * Only listeners registered while this notifier is current in onCreate receive the
   * notifyViewChanged call made from onViewCreated.
   */
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Listeners registered while creating go to this fragment's notifier
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    // Registration must happen before the previous notifier is restored below; after that point
    // this fragment would be added to another notifier, and onViewCreated's notification would not
    // reach onViewChanged.
    bindViewNotifier(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // The null return lets onViewChanged skip binding listeners instead of failing when there is
    // no view.
    if (this.rootView == null)
      return null;
    return this.rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
  {
    this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
    // A null from the parent means it builds no view of its own, so the layout is inflated here
    // with attachToRoot false; the fragment's host attaches the returned view.
    if (this.rootView == null)
      this.rootView = inflater.inflate(R.layout.fragment_main_shop, parent, false);
    return this.rootView;
  }

  @Override
  public void onDestroyView()
  {
    // Cleared before the parent runs, so lookups made after teardown return null rather than views
    // from the old hierarchy.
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
    // Runs only after the parent's onViewCreated has returned, so the fields bound in
    // onViewChanged are still unset during that parent call.
    this.viewNotifier.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each cast assumes the view with that id has the named type, and a mismatch throws
    // ClassCastException; an id absent from the layout leaves its field null.
    this.container = ((ViewGroup)hasViews.internalFindViewById(R.id.container));
    this.connectedClientsCell = ((ShopChartCardCell)hasViews.internalFindViewById(R.id.shop_connected_clients_cell));
    this.newCustomerCell = ((ShopChartCardCell)hasViews.internalFindViewById(R.id.shop_new_customer_cell));
    this.wifiMasterKeyCell = ((ShopChartCardCell)hasViews.internalFindViewById(R.id.wifi_master_key_cell));
    this.titleAddNewRouterLayer = ((ViewGroup)hasViews.internalFindViewById(R.id.title_add_new_router));
    this.messageAuthCell = ((ShopChartCardCell)hasViews.internalFindViewById(R.id.message_auth_cell));
    this.probeCell = ((ShopChartCardCell)hasViews.internalFindViewById(R.id.shop_probe_cell));
    this.layerNormal = ((SwipeRefreshLayout)hasViews.internalFindViewById(R.id.layer_normal));
    this.noneRoutersTip = ((TextView)hasViews.internalFindViewById(R.id.none_routers_tip));
    this.loadingWidget = ((BottomCircleLoadingWidget)hasViews.internalFindViewById(R.id.loading));
    this.tipLayer = ((ViewGroup)hasViews.internalFindViewById(R.id.tip_layer));
    this.layerOfflineRouter = ((ViewGroup)hasViews.internalFindViewById(R.id.layer_offline_router));
    this.layerNoneCustomerWifi = ((ViewGroup)hasViews.internalFindViewById(R.id.layer_none_customer_wifi));
    this.titleView = ((TextView)hasViews.internalFindViewById(R.id.title));
    this.layerNoneRouters = ((ViewGroup)hasViews.internalFindViewById(R.id.layer_none_routers));
    this.adCell = ((ShopChartCardCell)hasViews.internalFindViewById(R.id.shop_ad_cell));
    this.layerNoneCloudLogin = ((ViewGroup)hasViews.internalFindViewById(R.id.layer_none_cloud_login));
    // One local is reused for the buttons that have no field, and each listener is attached only
    // when its view exists.
    View view = hasViews.internalFindViewById(R.id.btn_setting);
    if (view != null)
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // All five listeners pass the clicked view to the same onButtonClick, which must tell
          // the buttons apart from that view.
          MainShopTabFragment_.this.onButtonClick(view);
        }
      });
    view = hasViews.internalFindViewById(R.id.btn_setting_customer_wifi);
    if (view != null)
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MainShopTabFragment_.this.onButtonClick(view);
        }
      });
    view = hasViews.internalFindViewById(R.id.cell_do_cloud_login);
    if (view != null)
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MainShopTabFragment_.this.onButtonClick(view);
        }
      });
    // This layer is already bound to a field above, so the field is reused instead of a second
    // lookup.
    if (this.titleAddNewRouterLayer != null)
      this.titleAddNewRouterLayer.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MainShopTabFragment_.this.onButtonClick(view);
        }
      });
    view = hasViews.internalFindViewById(R.id.btn_add_new_router);
    if (view != null)
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MainShopTabFragment_.this.onButtonClick(view);
        }
      });
  }
}
