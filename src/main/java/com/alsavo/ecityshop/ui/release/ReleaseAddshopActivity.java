/*
 * Collects a new product's name, price, sort order, details, stock, optional purchase limit, one
 * main image and up to nine extra images, then submits them through MRelease.issue. The screen
 * closes when the server replies with a success flag. Both image slots share one picker launched
 * with request code 2083, and the insex field records which slot asked so onActivityResult can
 * place the returned file. The gallery adapter reads goods_picture directly, so changes to that
 * list show after a data-set refresh.
 */
package com.alsavo.ecityshop.ui.release;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alsavo.ecityshop.utils.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.HorizontalListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.ui.PopupSelectImage;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.http.MRelease;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.SharedPloginUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *商品添加
 *
 */
public class ReleaseAddshopActivity extends BaseAty {
	
	private static final int SELECTED = 3021;

    @ViewInject(R.id.addImage)
    private HorizontalListView addImage;//上传图片
	
	@ViewInject(R.id.btn_addshop)
	private Button btn_addshop;//保存
	
	@ViewInject(R.id.shop_release_back)
	private ImageView shop_release_back;
	
	@ViewInject(R.id.im_addshop_zhutu)
	private ImageView im_addshop_zhutu;//该项主图
	
	@ViewInject(R.id.tv_addshop_name)
	private EditText tv_addshop_name;//商品名字
	
	@ViewInject(R.id.tv_addshop_num)
	private EditText tv_addshop_num;//相购数量
	
	@ViewInject(R.id.tv_addshop_paixu)
	private EditText tv_addshop_paixu;//商品排序
	
	@ViewInject(R.id.tv_addshop_danjia)
	private EditText tv_addshop_danjia;//单价
	
	@ViewInject(R.id.tv_addInventory_num)
	private EditText tv_addInventory_num;//库存数量
	
	@ViewInject(R.id.tv_addshop_xinqing)
	private EditText tv_addshop_xinqing;//商品详情
	
	@ViewInject(R.id.tv_addshop_xiangou)
	private CheckBox tv_addshop_xiangou;//是否开启相购
	
	/**
	 * Extra images in the order they were picked. onActivityResult caps the list at 9, and the
	 * adapter derives its tile count from its size.
	 */
	private List<File> goods_picture;
	
	private FgtUseAdapter adapter;
	
	private File file1,file2;
	
	/**
	 * Sent to issue as the purchase-limit flag: "1" when the checkbox was last clicked on,
	 * otherwise "0". It is only updated in the checkbox click handler, not from the checkbox's
	 * starting state.
	 */
	private String inm="0";//是否开启相购的标识
	
	private MRelease mrelease;
	
	private String merchant_id;//商家的id
	
	private String gtid;//商品分类的id
	
	private ImageLoader imageLoader;//图片加载器
	
	private File file_tx;//商品的主图
	
	/**
	 * Tells onActivityResult which slot the pending picker result belongs to: 1 for the main
	 * image, 2 for the gallery. It must be set before each launch, because both launches use
	 * request code 2083.
	 */
	private int insex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter field is only assigned in initialized(), so this line relies on that method
		// having already run.
		addImage.setAdapter(adapter);//添加图片的适配器
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.release_shopadd;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initialized() {
		// Makes the limit quantity editable only when the limit checkbox starts out checked.
		if(tv_addshop_xiangou.isChecked()){
			tv_addshop_num.setEnabled(true);
		}else{
			tv_addshop_num.setEnabled(false);
		}
		adapter = new FgtUseAdapter();
		merchant_id = SharedPloginUtils.getValue(this,"merchant_id","");//取出商家的id
		imageLoader = new ImageLoader(this,R.drawable.food);
		goods_picture = new ArrayList<File>();
		mrelease = new MRelease();
		// Category id supplied by the launching screen; null if the intent carries no "gtid"
		// extra.
		gtid = getIntent().getStringExtra("gtid");
	}

	@Override
	protected void requestData() {
	}
	@OnClick({R.id.shop_release_back,R.id.im_addshop_zhutu,R.id.tv_addshop_xiangou,
		R.id.btn_addshop,R.id.tv_addInventory_num})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		    case R.id.shop_release_back:	//返回
			      finish();
			      break;
		    case R.id.im_addshop_zhutu://商品主图
		    	 insex = 1;
		    	 startActivityForResult(PopupSelectImage.class, null, 2083);
		    	break;
		    case R.id.tv_addshop_xiangou://是否开启相购
		    	// isChecked already reflects the new state when the click arrives. Turning the
		    	// limit off also clears the quantity so an earlier number is not submitted.
		    	if(tv_addshop_xiangou.isChecked()){
		    		inm = "1";
		    		tv_addshop_num.setEnabled(true);
		    	}else{
		    		inm = "0"; 
		    		tv_addshop_num.setText("");
		    		tv_addshop_num.setEnabled(false);
		    	}
		    	break;
		    case R.id.btn_addshop:
		    	String addshop_name = tv_addshop_name.getText().toString().trim();//商品名字
				String addshop_danjia = tv_addshop_danjia.getText().toString().trim();//商品单价
				String addshop_paixu = tv_addshop_paixu.getText().toString().trim();//商品排序
				String addshop_xinqing = tv_addshop_xinqing.getText().toString().trim();//商品详情
				String addshop_num = tv_addshop_num.getText().toString().trim();//商品相购数量
				String stock = tv_addInventory_num.getText().toString().trim();//商品库存数量
		    	// The checks run in this order and only the first missing item is reported. The
		    	// limit quantity and the gallery images are not required, so addshop_num may be
		    	// sent empty.
		    	if(addshop_name.equals("")){
		    		Toast.makeText(this,"商品名称不能为空",Toast.LENGTH_SHORT).show();
		    	}else if(addshop_danjia.equals("")){
		    		Toast.makeText(this,"商品单价不能为空",Toast.LENGTH_SHORT).show();
		    	}else if(addshop_paixu.equals("")){
		    		Toast.makeText(this,"商品排序不能为空",Toast.LENGTH_SHORT).show();
		    	}else if(addshop_xinqing.equals("")){
		    		Toast.makeText(this,"商品详情不能为空",Toast.LENGTH_SHORT).show();
		    	}else if(file_tx == null){
		    		Toast.makeText(this,"商品主图不能为空",Toast.LENGTH_SHORT).show();
		    	}else if(stock.equals("")){
		    		Toast.makeText(this,"库存数量不能为空",Toast.LENGTH_SHORT).show();
		    	}else{
		    		// If the chosen main image file no longer exists on disk, nothing is sent and
		    		// no message is shown. The progress dialog shown here is dismissed in
		    		// onComplete.
		    		if (file_tx.exists() && file_tx != null){
		    			showProgressDialog();
		    			mrelease.issue(merchant_id, gtid, addshop_name, file_tx, goods_picture, addshop_xinqing, inm, addshop_num, addshop_danjia, addshop_paixu, stock, this);
		    		}
		    	}
		    break;
		}
	}
	
	
    //添加图片的适配器
	private class FgtUseAdapter extends BaseAdapter {

        private ImageLoader imageLoader;
        
        Context context;
        
        private ViewHolder vh;


        /**
         * ARGB_4444 stores two bytes per pixel instead of four, halving the memory of each decoded
         * thumbnail.
         */
        public FgtUseAdapter() {
            BitmapDisplayConfig config = new BitmapDisplayConfig();
            config.setBitmapConfig(Bitmap.Config.ARGB_4444);
            imageLoader = new ImageLoader(ReleaseAddshopActivity.this, config);
        }

        @Override
        public int getCount() {
            // While fewer than 9 images are held, one extra tile is added for the add button, so 3
            // images give 4 tiles. At 9 images the add tile disappears and exactly 9 tiles show.
            return goods_picture.size() < 9 ? goods_picture.size() + 1: 9;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
    		// vh is a single field reassigned on every call, so it only refers to the row
    		// currently being built.
    		if (convertView == null) {
                convertView = LayoutInflater.from(ReleaseAddshopActivity.this).inflate(R.layout.release_add_item_add, parent, false);
                vh = new ViewHolder();
                ViewUtils.inject(vh, convertView);
                convertView.setTag(vh);
            } else {
            	vh = (ViewHolder) convertView.getTag();
            }
    		
    		// With 3 images getCount is 4, so position 3 is the add tile: it shows the plus image
    		// and hides the remove button, while positions 0 to 2 load their files.
    		if (isLastPosition(position)) {
                vh.iv_add.setImageResource(R.drawable.re_add);
                vh.iv_remove.setVisibility(View.GONE);
            } else {
                imageLoader.disPlay(vh.iv_add, goods_picture.get(position).getAbsolutePath(), null);
                vh.iv_remove.setVisibility(View.VISIBLE);
            }
            vh.iv_add.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
				@Override
                public void onClick(View v) {
                    // Any tile tap, including a filled one, opens the picker and appends a new
                    // image while fewer than 9 are held. It does not replace the tapped image.
                    insex = 2;
                    startActivityForResult(PopupSelectImage.class, null, 2083);
                }
            });
            vh.iv_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound. The refresh rebinds every row,
                    // so each listener gets its image's current index again.
                    goods_picture.remove(position);
                    adapter.notifyDataSetChanged();
                    addImage.invalidate();
                }
            });
    		
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.iv_add)
            private ImageView iv_add;
            @ViewInject(R.id.iv_remove)
            private ImageView iv_remove;
        }
                
        /**
         * True only for the trailing add tile, which needs both room for another image and the
         * last position.
         */
        public boolean isLastPosition(int currentPosition) {
            return ListUtils.getSize(goods_picture) < 9 && currentPosition == getCount() - 1;
        }
        
        /**
         * The list argument is ignored. The adapter already reads goods_picture, so a refresh is
         * all that is needed.
         */
        public void display(List<File> list) {
            this.notifyDataSetChanged();

        }


    }

	
	
	@Override
    public void onComplete(String requestUrl, String jsonStr) {
    	super.onComplete(requestUrl, jsonStr);
    	removeProgressContent();
        removeProgressDialog();
    	Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
    	if("success".equals(map.get("flag"))){
    		Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
    		finish();
    	}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with RESULT_OK, request code 2083 and non-null data are handled, so a
		// cancelled pick changes nothing.
		if (resultCode == RESULT_OK) {
    		switch (requestCode) {
    			case 2083:
    				if (data != null) {
    					if (1 == insex) {
    						file_tx = (File) data.getSerializableExtra("file");
    						imageLoader.disPlay(im_addshop_zhutu, file_tx.getAbsolutePath());
    					 } else if (2 == insex && goods_picture.size() < 9) {
    	                        goods_picture.add((File) data.getSerializableExtra("file"));
    	                        adapter.display(goods_picture);
    	                    } 
    				}
    				break;
    	   }
    	}
	}
	
}
