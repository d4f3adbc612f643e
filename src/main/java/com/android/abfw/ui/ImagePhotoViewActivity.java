/*
 * Shows a swipeable gallery of the images listed in the intent's "data" extra, opening at the
 * image given by "postion". onCreate reads the extras and creates the loader, then runs Init_View,
 * Init_viewPager, Init_Point and Init_Data in that order, because each uses fields the one before
 * it fills. The page list has a transparent blank page at each end, so image i sits at pager
 * position i + 1 while `current` holds the zero-based image index. A row of dots mirrors the
 * pages, with the end dots hidden and the selected dot drawn with d2. Landing on a blank end page
 * moves the pager back to the nearest image.
 */
package com.android.abfw.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.abfw.widget.HackyViewPager;
import com.gaf.cus.client.pub.adapter.ViewPagerAdapter;
import com.gaf.cus.client.pub.util.ImageLoader;
import com.polites.android.GestureImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImagePhotoViewActivity extends Activity {

	private ImageLoader asyncImageLoader;

	private View mMidview;

	private Button upload,back;// 底部按钮
	private TextView title_tv;// 标题

	/**
	 * Image entries from the intent; the "url" value of each entry becomes the path of one page's
	 * image.
	 */
	private List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();

	private HackyViewPager vp_face;// 显示image的ViewPager

	private LinearLayout layout_point;// 页卡上的显示游标点的LinearLayout对象
	private ArrayList<ImageView> pointViews;// 存放显示游标点的ArrayList
	private ArrayList<View> pageViews;// 存放使用ViewPager的ArrayList
	private ViewPagerAdapter adapter;
	private String path;
	/**
	 * Zero-based image index; the matching pager position is current + 1 because of the leading
	 * blank page.
	 */
	private int current = 0;// 记录当前页码

	private View view;

	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagephotoview);

		mMidview = findViewById(R.id.title_view);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_tv.setText("图片信息");
		upload.setVisibility(View.GONE);

		Intent intent = this.getIntent();
		map = (List<Map<String, Object>>) intent.getSerializableExtra("data");
		path = intent.getStringExtra("path");
		current = intent.getIntExtra("postion", 0);
		System.out.println("current==" + current);
		// Must exist before Init_viewPager, which asks it to display each page's image.
		asyncImageLoader = new ImageLoader(this, path, 0, true, false);
		Init_View();
		Init_viewPager();
		Init_Point();
		Init_Data();
		
	}

	/**
	 * 初始化显示数据
	 */
	private void Init_View() {
		vp_face = (HackyViewPager) findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		view = findViewById(R.id.ll_facechoose);
	}

	/**
	 * 初始化图标数据
	 */
	private void Init_viewPager() {
		LayoutInflater inflater = null;
		pageViews = new ArrayList<View>();
		// 左滑动的空白点
		View nullView = new View(this);
		nullView.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView);
		for (int i = 0; i < map.size(); i++) {
			inflater = LayoutInflater.from(this);
			View imageView = inflater.inflate(R.layout.scale_type_center, null);
			GestureImageView image = (GestureImageView) imageView
					.findViewById(R.id.image);
			String url = "http://images.example/" + (String) map.get(i).get("url");
			// Loads asynchronously; the page is added at once and its picture shows up once
			// loading finishes.
			asyncImageLoader.DisplayImage(url, image, this);
			pageViews.add(imageView);
		}
		// 右滑动的空白点
		View nullView2 = new View(this);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * 初始化游标
	 */
	private void Init_Point() {
		ImageView view = null;
		LinearLayout.LayoutParams params = null;
		pointViews = new ArrayList<ImageView>();
		// One dot per page, blanks included, so a dot's index equals its pager position; e.g. 3
		// images give 5 pages, and dots 0 and 4 are hidden.
		for (int i = 0; i < pageViews.size(); i++) {
			view = new ImageView(this);
			view.setBackgroundResource(R.drawable.d1);
			params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 4;// 设置游标点左外边距
			params.rightMargin = 4;// 设置游标点右外边距
			params.width = 8;// 设置游标点宽度
			params.height = 8;// 设置游标点高度

			layout_point.addView(view, params);
			if (i == 0 || i == pageViews.size() - 1) {// 第一个和最后一个不显示游标点
				view.setVisibility(View.GONE);// 隐藏游标点
			}
			// Maps the image index to a pager position; e.g. postion 2 marks dot 3.
			if (i == current + 1) {// 当前页对应的游标点
				view.setBackgroundResource(R.drawable.d2);// 给游标点点设置被选中的样式
			}
			pointViews.add(view);// 将设置了样式的游标点加入游标点ArrayList
		}
	}

	/**
	 * 初始化适配器，给ViewPager设置监听等等
	 */
	@SuppressWarnings("deprecation")
	private void Init_Data() {
		
		adapter = new ViewPagerAdapter(pageViews);// 给ViewPager装配adapter
		vp_face.setAdapter(adapter);
		// Opens on the requested image; e.g. postion 0 selects position 1, the first image.
		vp_face.setCurrentItem(current + 1);// 显示当前页
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 页面停留时是显示隐藏起来的第一页或者是最后一页，当滑动时是显示隐藏起来的最后一页或者是第一页
			@Override
			public void onPageSelected(int arg0) {
				System.out.println("arg0================" + arg0);
				// On a blank page this briefly becomes -1 or the image count, until the bounce
				// below moves the pager back.
				current = arg0 - 1;// 更新当前页的索引值
				draw_Point(arg0);
				// Bounce off the blanks: position 0 goes to 1, and the last position (image count
				// + 1) goes to the last image; the dot of the target page is marked directly.
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);// 设置当前页为第一页
						pointViews.get(1).setBackgroundResource(R.drawable.d2);// 点被选中后的样式
					} else {
						vp_face.setCurrentItem(arg0 - 1);// 设置当前页为倒数第二页
						pointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.d2);// 点被选中后的样式
					}
				}
			}

			// 当页面滑动时，这个方法被调用
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				System.out.println("onPageScrolled");
			}

			// 当页面滚动状态改变时，这个方法被调用
			@Override
			public void onPageScrollStateChanged(int arg0) {

				System.out.println("onPageScrollStateChanged");
			}
		});
	}

	/**
	 * 设置当前页显示
	 */
	public void setCurrentPage() {
		// Re-selects the page at current with animation and applies the same dot drawing and
		// bounce as onPageSelected; current itself stays unchanged.
		int position = current + 1;
		vp_face.setCurrentItem(position, true);
		current = position - 1;
		draw_Point(position);// 绘制上点
		if (position == pointViews.size() - 1 || position == 0) {
			if (position == 0) {
				vp_face.setCurrentItem(position + 1);
				pointViews.get(1).setBackgroundResource(R.drawable.d2);
			} else {
				vp_face.setCurrentItem(position - 1);
				pointViews.get(position - 1).setBackgroundResource(R.drawable.d2);
			}
		}
	}

	/**
	 * 绘制游标背景
	 */
	public void draw_Point(int index) {
		// Starts at 1, so dot 0 is never restyled; only the dot at index gets d2 and all others
		// get d1, so index 0 leaves no dot marked.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}



}
