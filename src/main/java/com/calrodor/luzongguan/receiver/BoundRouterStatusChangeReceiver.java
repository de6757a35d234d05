/*
 * Refreshes the cached online state of the user's bound routers whenever a status-change broadcast
 * arrives. onReceive keeps the context and starts a RouterOnlineListTask for the online cloud
 * account, with this receiver as its own callback. Only onSuccess acts: updateRouterStatus merges
 * the reported online flags and names into GlobalAttributes.Attribute.boundList by ucode and
 * repoints currentRouter at the matching entry. Every other callback is empty, so failed or
 * timed-out requests change nothing.
 */
package com.calrodor.luzongguan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.calrodor.luzongguan.bean.RouterItem;
import com.calrodor.luzongguan.bean.RouterOnlineInfo;
import com.calrodor.luzongguan.bean.RouterOnlineListInfo;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.RouterOnlineListTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 当已绑定路由器状态发生变化时的广播接收者
public class BoundRouterStatusChangeReceiver extends BroadcastReceiver implements BaseNetworkTask.ResultCallback{
    /**
     * Replaced on every broadcast and read by loadOnlineAccount when it builds the task.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.debug("BoundRouterStatusChangeReceiver", "bound router status has changed");
        this.context=context;
        loadOnlineAccount();
    }

    /**
     * Sends the account's username as the only request parameter. If anything here throws, for
     * example a null account making getUsername fail, the empty catch means no request is sent.
     */
    private void loadOnlineAccount(){
        try {
            CloudAccountInfo cloudAccountInfo=CloudAccountInfo.findOnlineAccount();
            Map<String,Object> params=new HashMap<>();
            params.put("username",cloudAccountInfo.getUsername());
            //查询用户绑定的设备列表
            RouterOnlineListTask routerOnlineListTask;
            routerOnlineListTask=new RouterOnlineListTask(context);
            routerOnlineListTask.setListener(this);
            routerOnlineListTask.setShowDialog(false);
            routerOnlineListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }catch (Exception e){
        }
    }

    /**
     * Keeps only routers whose status flag is true, turns them into RouterItem objects, then
     * copies their online flag and nickname onto the shared bound list and refreshes
     * currentRouter. An exception ends the update silently, and entries changed before it keep
     * their new values.
     */
    private void updateRouterStatus(Map<String,Object> bundle){
        try{
            List<RouterItem> temp=new ArrayList<>();
            RouterOnlineListInfo routerOnlineListInfo= AppUtil.fromMapResponseBody(bundle, RouterOnlineListInfo.class);
            List<RouterOnlineInfo> onlineInfos=routerOnlineListInfo.getRouterOnlineList();
            if(onlineInfos!=null&&!onlineInfos.isEmpty()){
                // Removing through the iterator avoids the ConcurrentModificationException a
                // for-each removal would throw; the list inside routerOnlineListInfo is changed in
                // place. For example, entries A with status true and B with status false leave
                // only A.
                Iterator<RouterOnlineInfo> it=onlineInfos.iterator();
                while(it.hasNext()){
                    if(!it.next().isStatus()){
                        it.remove();
                    }
                }
            }
            // Checked again because the filter may have emptied the list; in that case nothing is
            // merged and the shared state stays as it was.
            if(onlineInfos!=null&&!onlineInfos.isEmpty()){
                for(RouterOnlineInfo routerOnlineInfo:onlineInfos){
                    RouterItem routerItem=new RouterItem();
                    routerItem.setOnline(routerOnlineInfo.isOnline());
                    routerItem.setUcode(routerOnlineInfo.getRouterId());
                    routerItem.setNickName(routerOnlineInfo.getRouterName());
                    temp.add(routerItem);
                }

                //NOTE:更新已绑定路由器列表的状态
                if(GlobalAttributes.Attribute.boundList!=null){
                    // Each bound router takes its values from the first fetched item whose ucode
                    // matches ignoring case. Routers with no match, including any filtered out
                    // above, keep their previous online flag and nickname.
                    for(RouterItem last:GlobalAttributes.Attribute.boundList){
                        for(RouterItem latest:temp){
                            if(last.getUcode().equalsIgnoreCase(latest.getUcode())){
                                last.setOnline(latest.isOnline());
                                last.setNickName(latest.getNickName());
                                break;
                            }
                        }
                    }
                }

                //NOTE:修改当前路由器的状态
                if(GlobalAttributes.Attribute.currentRouter!=null){
                    // currentRouter is swapped for the bound-list object with the same ucode, so
                    // later merges into boundList also show through currentRouter; if no entry
                    // matches, the old object stays.
                    for(RouterItem routerItem:GlobalAttributes.Attribute.boundList){
                        if(routerItem.getUcode().equalsIgnoreCase(GlobalAttributes.Attribute.currentRouter.getUcode())){
                            GlobalAttributes.Attribute.currentRouter=routerItem;
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> bundle) {
        updateRouterStatus(bundle);
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> bundle) {
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
    }
}
