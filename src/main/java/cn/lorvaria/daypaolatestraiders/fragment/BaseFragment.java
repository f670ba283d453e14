/*
 * Gives subclasses a fixed sequence for building their view: onCreateView calls loadLayout,
 * initView, setView and initListen in that order, keeps the loaded view in the public field v, and
 * returns it; onPause and onResume report page end and start to Umeng and Baidu statistics.
 */
package cn.lorvaria.daypaolatestraiders.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public  abstract class BaseFragment extends Fragment {
    public View v;
    public BaseFragment(){
        super();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // v is assigned before the three hooks run, so their implementations can read it.
        v=loadLayout();
        initView();
        setView();
        initListen();
        return v;
    }

    /**
     * 设置控件监听
     */
    public abstract void initListen();

    /**
     * 设置控件数据
     */
    public abstract void setView();

    /**
     * 加载布局文件
     */
    public abstract View loadLayout();

    /**
     * 初始化控件
     */
    public abstract void initView();
    @Override
    public void onPause() {
        super.onPause();
        // The page name is the literal "BaseFragment", so every subclass that does not override
        // these methods reports under that same name.
        MobclickAgent.onPageEnd("BaseFragment");
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BaseFragment");
        StatService.onResume(this);
    }
}
