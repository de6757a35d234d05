package com.calrodor.luzongguan.model.pppoe;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;
import java.util.Map;

/**
 PPPOE 拨号控制
 */
public interface  SearchTaskHandler {


    /**
     * 用于PPPOE拨号操作
     * @param context 上下文
     * @param listener 后台任务回调
     * @param taskList 需要添加到的后台任务列表
     * @param params 携带 参数和连接方式
     */
    void runSearch(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params);

}
