/*
 * Shows a score board with three pages, one per abacus kind. Each page lists the challenge records
 * from RecordDao, and text views show best times read from preferences. onCreate binds views and
 * creates the lists. initTabsAndPages then fills the three tabs and pages and shows the best times
 * for abacus type 0. After that the page listener and the tab click handlers are set. Each tab
 * button scrolls the pager to the page with its own index.
 */
package com.quateria.suanpan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quateria.suanpan.dao.RecordDao;
import com.quateria.suanpan.abacus.AbacusConstants;
import com.quateria.suanpan.abacus.ChallengeRecord;
import com.quateria.suanpan.ui.CopyViewPageScroll;
import com.quateria.suanpan.ui.OnIndexChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ChallengeBoradActivity extends Activity implements View.OnClickListener {

	private Button chinaButton;
	private Button japanButton;
	private Button sorobanButton;
	private TextView hardDescView;
	private TextView mediumDescView;
	private TextView easyDescView;
	private CopyViewPageScroll pageScroll;
	LinearLayout loadingLayout;
	// 设置
	SharedPreferences prefs;
	/**
	 * Tab buttons in page order: index 0 china, 1 japan, 2 soroban.
	 */
	List<Button> scoreTabs;
	List cachedLists;
	List lists;
	List resultLists;
	// 数据库操作相关的类
	RecordDao scoreRepository;

	// 当前页
	int currentPage;
	// 翻页监听
	OnIndexChangeListener pageListener;

	private void bindPageListener() {
		pageListener = new ChallengeBoardTabListener(this);
		// The listener is given this activity and written straight into the pager's pageListener
		// field.
		pageScroll.pageListener = pageListener;
	}

	// 初始化标签
	private void initTabsAndPages() {
		// 加载设置
		prefs = this.getSharedPreferences("config", MODE_PRIVATE);
		// 加入三个标签和页面，并同时初始化
		scoreTabs.add(chinaButton);
		scoreTabs.add(japanButton);
		scoreTabs.add(sorobanButton);

		// 设置第一个默认为选中
		scoreTabs.get(0).setSelected(true);

		currentPage = 0;

		 // Page i shows scoreRepository.queryRecords(i), and pages are added in index order, so
		 // page, tab and query index line up.
		 for (int i= 0; i < 3; i++) {
		 View view = getLayoutInflater().inflate(R.layout.activity_list_view,
		 null);
		 ListView lv = view.findViewById(R.id.lv_list);
		
		 List<ChallengeRecord> list = scoreRepository.queryRecords(i);
		 lv.setAdapter(new ChallengeBoardAdapter(this, list));
		 pageScroll.addView(view);
		 }
		
		 // 显示各个算盘的成绩说明
		 this.showScores(0);
	}

	void reservedSetup() {

	}

	/**
	 * 格式化最佳时间.
	 *
	 * @param abacusType
	 *            the abacus type
	 * @param activityType
	 *            the activity type
	 * @param level
	 *            the level
	 * @return the string
	 */
	String formatBestTime(int abacusType, int activityType, int level) {
		// Returns the value stored under bestScoreKeys[abacusType][activityType][level] as text,
		// or "1000" when nothing is saved there.
		int i = prefs.getInt(
				AbacusConstants.bestScoreKeys[abacusType][activityType][level],
				1000);
		return i + "";
	}

	void showScores(int abacusType) {
		// Each template takes four values, the best times of activity types 0 to 3 at one level:
		// hard uses level 2, medium 1 and easy 0.
		String template = this.getResources().getString(R.string.score_hard_desc);
		hardDescView.setText(String.format(template, 
				formatBestTime(abacusType, 0, 2),
				formatBestTime(abacusType, 1, 2),
				formatBestTime(abacusType, 2, 2),
				formatBestTime(abacusType, 3, 2) 
				));
		
		template = this.getResources().getString(R.string.score_medium_desc);
		mediumDescView.setText(String.format(template, 

				formatBestTime(abacusType, 0, 1),
				formatBestTime(abacusType, 1, 1),
				formatBestTime(abacusType, 2, 1),
				formatBestTime(abacusType, 3, 1) 
				));
		
		
		template = this.getResources().getString(R.string.score_easy_desc);
		easyDescView.setText(String.format(template, 
				

				formatBestTime(abacusType, 0, 0),
				formatBestTime(abacusType, 1, 0),
				formatBestTime(abacusType, 2, 0),
				formatBestTime(abacusType, 3, 0) 
				));

	}

	void bindViews() {
		chinaButton = findViewById(R.id.button_china);
		japanButton = findViewById(R.id.button_japan);
		sorobanButton = findViewById(R.id.button_soroban);

		hardDescView = findViewById(R.id.tv_score_hard_desc);
		mediumDescView = findViewById(R.id.tv_score_medium_desc);
		easyDescView = findViewById(R.id.tv_score_easy_desc);

		loadingLayout = findViewById(R.id.ll_loading);
		pageScroll = findViewById(R.id.cvps_list);

		// 成绩管理框框
		scoreTabs = new ArrayList<>();
		cachedLists = new ArrayList();
		lists = new ArrayList();
		resultLists = new ArrayList();
		// 读取数据Repository
		scoreRepository = new RecordDao(this);
	}

	void bindTabClicks() {
		for (int i = 0; i < scoreTabs.size(); i++) {
			Button button = scoreTabs.get(i);
			button.setOnClickListener(this);
		}
	}

	// 点击监听
	@Override
	public void onClick(View v) {

		int id = v.getId();
		System.out.println("onClick");
		switch (id) {
		case R.id.button_china:
			pageScroll.scrollToPage(0);
			break;
		case R.id.button_japan:
			pageScroll.scrollToPage(1);
			break;
		case R.id.button_soroban:
			pageScroll.scrollToPage(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_borad);

		// bindViews must run first, since initTabsAndPages fills the lists and calls the
		// repository it creates. Tab clicks are bound last because bindTabClicks walks scoreTabs,
		// which is empty until initTabsAndPages fills it.
		bindViews();
		initTabsAndPages();
		bindPageListener();
		reservedSetup();
		bindTabClicks();
	}
}
