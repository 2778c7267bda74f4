/*
 * Hosts the main screen, where a radio group of three tabs swaps the order, release and mine
 * fragments into one frame container. Setup runs in initialized, which registers the merchant ID
 * with the push service and looks up the views and the fragment manager. requestData then relies
 * on those fields to show the order tab first and to attach the tab listener. The back key sends
 * the app to the background instead of closing this screen.
 */
package com.alsavo.ecityshop.ui;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.tianxund.widget.ListViewForScrollView;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.fragment.IndexmineFragment;
import com.alsavo.ecityshop.fragment.IndexorderFragment;
import com.alsavo.ecityshop.fragment.IndexreleaseFragment;

import java.util.HashSet;
import java.util.Set;

public class HomepagerActivity extends BaseAty {

	private RadioGroup radioGroup_main;
	private RadioButton rd_order, rd_mine, rd_release;
	private FrameLayout fr_rep;
	private FragmentManager fm;
	private FragmentTransaction ft;
	 
	ListViewForScrollView s;

    @Override
    protected int getLayoutResId() {
        return R.layout.homepager;
    }

    @Override
    protected void initialized() {
        // 极光推送 设置别名
        String merchantId = Config.getMerchant_ID(this);
        // The merchant ID serves as both the push alias and its single tag.
        Set<String> tags = new HashSet<String>();
        tags.add(merchantId);
        JPushInterface.setAliasAndTags(this, merchantId, tags);

        radioGroup_main = (RadioGroup) findViewById(R.id.radioGroup_main);
        rd_order = (RadioButton) findViewById(R.id.rd_order);
        rd_mine = (RadioButton) findViewById(R.id.rd_mine);
        rd_release = (RadioButton) findViewById(R.id.rd_release);
        fr_rep = (FrameLayout) findViewById(R.id.fr_rep);
        fm = getSupportFragmentManager();
        // This first transaction is committed once, in requestData, to show the order fragment.
        ft = fm.beginTransaction();
    }

    @Override
    protected void requestData() {
        // The three fragments are created once here and reused on every tab switch, so each tab
        // keeps the same fragment instance.
        final IndexorderFragment order = new IndexorderFragment();
        final IndexmineFragment mine = new IndexmineFragment();
        final IndexreleaseFragment release = new IndexreleaseFragment();
        ft.replace(R.id.fr_rep, order);
        ft.commit();
        radioGroup_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				switch(id)
				{
					case R.id.rd_order:
					{
						// A committed transaction cannot be reused, so each switch begins a new
						// one.
						ft = fm.beginTransaction();
						ft.replace(R.id.fr_rep, order);
						ft.commit();
					}
					break;
					case R.id.rd_release:
					{
						ft = fm.beginTransaction();
						ft.replace(R.id.fr_rep, release);
						ft.commit();
					}
					break;
					case R.id.rd_mine:
					{
						ft = fm.beginTransaction();
						ft.replace(R.id.fr_rep, mine);
						ft.commit();
					}
					break;
				}
			}
		});

    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	     // Returning true after launching the home screen keeps this activity alive instead of
	     // letting the default back handling finish it.
	     moveTaskToBack(false);
	     Intent home = new Intent(Intent.ACTION_MAIN);
	           home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	           home.addCategory(Intent.CATEGORY_HOME);
	           startActivity(home);
	           return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
