/*
 * Produces a simulated bind status without any network call. A random draw selects "not bound" or
 * "bound", paired with the matching string resource as the message. onPostExecute reports code 0
 * as onSuccess and any other code as onFailure. It uses neither formatResponse nor a loading
 * dialog.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title:BindStatusCheckTask</p>
 * <p>Description: 检测此设备是否进行绑定检测任务 </p>
 */
public class BindStatusCheckTask extends BasicTask {
    private Context context;
    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener onTaskListener) {
        this.listener = onTaskListener;
    }

    public BindStatusCheckTask(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... maps) {
        // 随机模拟绑定状态
        int inc = (int)(Math.random()*5);
        Map<String,Object> result = new HashMap<String,Object>();
        int code = 0;
        String msg = null;
        // Math.random()*5 truncates to 0 through 4. Values 0 to 2 (three chances in five) give
        // code 0 with the not-bound message, and values 3 and 4 give code 1 with the bound
        // message, so every draw sets both fields.
        if(inc >= 0 && inc < 3){
            code = 0;
            msg = AppUtil.getStringRes(context, R.string.bind_status_not_bind);
        }else if(inc >= 3 && inc < 5){
            code = 1;
            msg = AppUtil.getStringRes(context, R.string.bind_status_binded);
        }
        result.put("code",code);
        result.put("msg",msg);
        return result;
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        super.onPostExecute(result);
        if(result != null && listener != null){
            // The code is stored as an Integer and read back through its string form; a null
            // listener means no callback at all.
            int code = Integer.valueOf(result.get("code")+"");
            if(code == 0){
                listener.onSuccess(this,result);
            }else{
                listener.onFailure(this,result);
            }
        }
    }
}
