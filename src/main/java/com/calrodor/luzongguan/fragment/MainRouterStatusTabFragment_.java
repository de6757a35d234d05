/*
 * Subclass of MainRouterStatusTabFragment that binds its view fields, attaches its click listeners
 * and runs connectMqtt in the background, using the AndroidAnnotations runtime. onCreate briefly
 * makes this instance's OnViewChangedNotifier the current one so that init_ registers the fragment
 * with it. onCreateView keeps the root view, and onViewCreated then fires the notifier, which
 * calls onViewChanged. onViewChanged looks up every view field in rootView and sends clicks on
 * eleven views to the inherited handleClick. connectMqtt hands the superclass's implementation to
 * BackgroundExecutor.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodor.luzongguan.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainRouterStatusTabFragment_
    extends MainRouterStatusTabFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This is the hierarchy that internalFindViewById searches. It is set in onCreateView and
     * cleared in onDestroyView.
     */
    private View rootView;
    /**
     * A notifier owned by this instance; its only registered listener is this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier makes registerOnViewChangedListener in init_ attach to it. The
        // previous notifier is restored afterwards, so any later registration goes back to
        // whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This returns null before onCreateView and after onDestroyView, so onViewChanged then
        // binds null fields and attaches no listeners.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The status layout is inflated only when the superclass returns no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_status, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root keeps later lookups from returning views of a destroyed hierarchy.
        rootView = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated, when rootView is already set, lets onViewChanged
        // find every view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is a cast lookup by id. An id absent from the layout leaves that field null
        // instead of throwing.
        noneRoutersLayer = ((ViewGroup) hasViews.internalFindViewById(R.id.layer_none_routers));
        wanSpeedDown = ((TextView) hasViews.internalFindViewById(R.id.wan_speed_down));
        tipLayer = ((ViewGroup) hasViews.internalFindViewById(R.id.tip_layer));
        normalTitleLayer = ((ViewGroup) hasViews.internalFindViewById(R.id.main_router_status_title_normal));
        romUpgradeLayer = ((ViewGroup) hasViews.internalFindViewById(R.id.rom_upgrade_event));
        hasNewVersion = hasViews.internalFindViewById(R.id.has_new_version);
        romUpgradeTip = ((TextView) hasViews.internalFindViewById(R.id.event_tip_rom_upgrade));
        eventTip = ((TextView) hasViews.internalFindViewById(R.id.event_tip));
        categoryLabel = ((TextView) hasViews.internalFindViewById(R.id.category_label));
        normalBodyLayer = ((ViewGroup) hasViews.internalFindViewById(R.id.layer_normal_body));
        noneWifiLayer = ((ViewGroup) hasViews.internalFindViewById(R.id.none_wifi_open_tip_layer));
        offlineRouterLayer = ((ViewGroup) hasViews.internalFindViewById(R.id.layer_offline_router));
        devicesList = ((ListView) hasViews.internalFindViewById(R.id.devices_list));
        devicesCountTip = ((TextView) hasViews.internalFindViewById(R.id.devices_count_tip));
        eventTipLayer = ((ViewGroup) hasViews.internalFindViewById(R.id.event_tip_layer));
        normalEventLayer = ((ViewGroup) hasViews.internalFindViewById(R.id.normal_event));
        routerCanBindLayer = ((ViewGroup) hasViews.internalFindViewById(R.id.router_can_bind_tip_layer));
        multiSelectIcon = ((ImageView) hasViews.internalFindViewById(R.id.multi_select_tip));
        errorTip = ((TextView) hasViews.internalFindViewById(R.id.error_tip));
        wanSpeedUp = ((TextView) hasViews.internalFindViewById(R.id.wan_speed_up));
        errorTipLayer = ((ViewGroup) hasViews.internalFindViewById(R.id.error_tip_layer));
        routerName = ((TextView) hasViews.internalFindViewById(R.id.router_name));
        noneRoutersTitleLayer = ((ViewGroup) hasViews.internalFindViewById(R.id.main_router_status_title_none_routers));
        sortLabel = ((TextView) hasViews.internalFindViewById(R.id.sort_label));
        noneRoutersTip = ((TextView) hasViews.internalFindViewById(R.id.none_routers_tip));
        cloudLoginTipLayer = ((ViewGroup) hasViews.internalFindViewById(R.id.cloud_login_tip_layer));
        // Views that only need a click listener are held in locals instead of fields.
        View view_btn_setting = hasViews.internalFindViewById(R.id.btn_setting);
        // A listener is attached only when the view exists. Each one passes the clicked view to
        // the same handleClick.
        if (view_btn_setting!= null) {
            view_btn_setting.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainRouterStatusTabFragment_.this.handleClick(view);
                }

            }
            );
        }
        if (normalTitleLayer!= null) {
            normalTitleLayer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainRouterStatusTabFragment_.this.handleClick(view);
                }

            }
            );
        }
        if (noneRoutersTitleLayer!= null) {
            noneRoutersTitleLayer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainRouterStatusTabFragment_.this.handleClick(view);
                }

            }
            );
        }
        View view_btn_add_new_router = hasViews.internalFindViewById(R.id.btn_add_new_router);
        if (view_btn_add_new_router!= null) {
            view_btn_add_new_router.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainRouterStatusTabFragment_.this.handleClick(view);
                }

            }
            );
        }
        View view_btn_clients_categry = hasViews.internalFindViewById(R.id.btn_clients_categry);
        if (view_btn_clients_categry!= null) {
            view_btn_clients_categry.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainRouterStatusTabFragment_.this.handleClick(view);
                }

            }
            );
        }
        View view_btn_clients_sort = hasViews.internalFindViewById(R.id.btn_clients_sort);
        if (view_btn_clients_sort!= null) {
            view_btn_clients_sort.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainRouterStatusTabFragment_.this.handleClick(view);
                }

            }
            );
        }
        // The error tip text and several layers are fields above and also act as click targets.
        if (errorTip!= null) {
            errorTip.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainRouterStatusTabFragment_.this.handleClick(view);
                }

            }
            );
        }
        if (cloudLoginTipLayer!= null) {
            cloudLoginTipLayer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainRouterStatusTabFragment_.this.handleClick(view);
                }

            }
            );
        }
        if (routerCanBindLayer!= null) {
            routerCanBindLayer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainRouterStatusTabFragment_.this.handleClick(view);
                }

            }
            );
        }
        View view_btn_rom_upgrade_now = hasViews.internalFindViewById(R.id.btn_rom_upgrade_now);
        if (view_btn_rom_upgrade_now!= null) {
            view_btn_rom_upgrade_now.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainRouterStatusTabFragment_.this.handleClick(view);
                }

            }
            );
        }
    }

    @Override
    public void connectMqtt() {
        // The superclass's connectMqtt runs on a BackgroundExecutor thread, so the caller returns
        // at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainRouterStatusTabFragment_.super.connectMqtt();
                } catch (Throwable e) {
                    // A failure is passed to the default uncaught-exception handler on the worker
                    // thread instead of being thrown inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
