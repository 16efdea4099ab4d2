package com.vellevo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;
import com.vellevo.R;
import com.vellevo.Start;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile and card editing, products, people directory, yellow pages, contact lists, collections. */
@RunWith(RobolectricTestRunner.class)
public class ProfileProductTest {

	private static int phoneSeq = 0;

	/** Registers a new account through the store and writes the "User" prefs as login does; returns its id. */
	private static String login(BackendServer b) {
		String phone = newAccount(b);
		String id = b.cards.login(phone, "pw123");
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE)
				.edit();
		e.putString("userid", id).putString("phone", phone).putString("upwd", "pw123").commit();
		return id;
	}

	private static String newAccount(BackendServer b) {
		String phone = "1360000" + String.format("%04d", ++phoneSeq); // 136: no other test's numbers
		b.cards.issueCode(phone);
		b.cards.register(phone, "pw123", "", "");
		return phone;
	}

	/** Taps the view and opens the screen it started. */
	private static Activity open(Activity from, int id) throws Exception {
		Start.click(from, id);
		Activity next = Start.next(from);
		assertNotNull("nothing opened from " + from.getClass().getSimpleName(), next);
		return next;
	}

	/** Taps an item of the side menu (the popup the screen shows last) and opens its screen. */
	private static Activity menu(Activity from, int id) throws Exception {
		Start.click(from, R.id.menu1);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
		Start.settle(800);
		return Start.next(from);
	}

	/** Hands the finished child's result back to the screen that started it for a result. */
	private static void deliver(Activity parent, Activity child) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		ShadowActivity c = shadowOf(child);
		shadowOf(parent).receiveResult(started.intent, c.getResultCode(), c.getResultIntent());
		Start.settle(1200);
	}

	/** Picks the row of the list dialog shown last (the rows answer taps on their name). */
	private static void pickInDialog(int position) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.mylistview);
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.txtname).performClick();
		Start.settle(500);
	}

	/** Taps the list row at position (header included) as the user would. */
	private static void tapRow(ListView list, int position) throws Exception {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		Start.settle(800);
	}

	/** A photo screen's camera answers with a small picture; the screen returns it. */
	private static void takePhoto(Activity photo) throws Exception {
		Start.click(photo, R.id.btn_take_photo);
		ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		Bitmap picture = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(30, 120, 200));
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		Start.settle(300);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of a view that is not attached (a list row built from its adapter). */
	private static List<String> allTexts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(allTexts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	private static List<String> texts(Activity a) {
		return Start.visibleTexts(a.getWindow().getDecorView());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** From Index through the side menu to the profile editor: name, city, area and avatar saved. */
	@Test
	public void editsOwnProfileFieldByField() throws Exception {
		Activity index = Start.launch(null);
		BackendServer b = Start.backend();
		String uid = login(b);
		Activity people = open(index, R.id.index_post);
		Activity edit = menu(people, R.id.main_tab7);
		assertEquals(UserEditCenter.class, edit.getClass());
		Start.settle(1500);
		// no location known and an empty city: the screen loads once and closes its progress dialog
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		Activity one = open(edit, R.id.enter_name);
		((EditText) one.findViewById(R.id.etname)).setText("张三");
		Start.click(one, R.id.common_button);
		deliver(edit, one);
		assertEquals("保存成功", toast());
		assertEquals("张三", b.cards.account(uid).get("u_name"));

		Activity cities = open(edit, R.id.enter_city);
		ListView list = (ListView) cities.findViewById(R.id.city_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (allTexts(row).contains("北京市")) {
				list.performItemClick(row, i, i);
				break;
			}
		}
		deliver(edit, cities);
		assertEquals("北京市", b.cards.account(uid).get("city"));
		Start.settle(1500);
		assertEquals("北京市", text(edit, R.id.city));

		Start.click(edit, R.id.enter_area);
		pickInDialog(2);
		Start.settle(800);
		assertEquals("朝阳区", b.cards.account(uid).get("area"));

		Activity photo = open(edit, R.id.user_set_photo);
		takePhoto(photo);
		assertTrue(photo.isFinishing());
		deliver(edit, photo);
		Start.settle(1000);
		assertTrue(b.cards.account(uid).get("logo_url").contains("/Images/up/logo_" + uid));
	}

	/** Profile rules: an empty field is refused; the industry is picked level by level and saved as the level-2 id. */
	@Test
	public void profileEditorRefusesEmptyTextAndPicksIndustryLevelByLevel() throws Exception {
		Activity index = Start.launch(null);
		BackendServer b = Start.backend();
		String uid = login(b);
		Activity edit = menu(open(index, R.id.index_post), R.id.main_tab7);

		Activity one = open(edit, R.id.enter_company);
		Start.click(one, R.id.common_button);
		assertEquals("您还没有输入", toast());
		assertTrue(!one.isFinishing());

		Activity left = open(edit, R.id.enter_hy); // left before the list arrives: no dialog
		Dialog shown = ShadowDialog.getLatestDialog();
		left.findViewById(R.id.hy_lay1).performClick();
		left.findViewById(R.id.goback).performClick();
		deliver(edit, left);
		assertSame(shown, ShadowDialog.getLatestDialog());

		Activity hy = open(edit, R.id.enter_hy);
		Start.click(hy, R.id.hy_lay2);
		assertEquals("请先选择一级分类", toast());
		Start.click(hy, R.id.hy_lay1);
		pickInDialog(0);
		Start.click(hy, R.id.hy_lay1); // picked again, it replaces the first level
		pickInDialog(1); // 金融
		assertEquals("金融", text(hy, R.id.tvhy1));
		assertEquals("请选择", text(hy, R.id.tvhy2));
		Start.click(hy, R.id.common_button);
		assertEquals("您还没有选择完全", toast());
		Start.click(hy, R.id.hy_lay2);
		pickInDialog(2); // 保险
		Start.click(hy, R.id.common_button);
		assertTrue(hy.isFinishing());
		deliver(edit, hy);
		assertEquals("203", b.cards.account(uid).get("trade_id"));
		Start.settle(1500);
		assertEquals("金融/保险", text(edit, R.id.hy));
	}

	/** The title button opens the card settings; a template is chosen, then a custom card picture. */
	@Test
	public void choosesCardTemplateOrCustomPicture() throws Exception {
		Activity index = Start.launch(null);
		BackendServer b = Start.backend();
		String uid = login(b);
		Activity edit = menu(open(index, R.id.index_post), R.id.main_tab7);
		Activity card = open(edit, R.id.common_button);
		assertEquals(userCardSetActivity.class, card.getClass());

		Activity models = open(card, R.id.use_mode);
		models.findViewById(R.id.mingpian_model3).performClick();
		deliver(card, models);
		Start.click(card, R.id.common_button);
		assertEquals("保存成功", toast());
		assertEquals("3", b.cards.account(uid).get("templet_id"));
		assertTrue(card.isFinishing());

		card = open(edit, R.id.common_button);
		Activity photo = open(card, R.id.take_picture);
		takePhoto(photo);
		deliver(card, photo);
		Start.click(card, R.id.common_button);
		assertEquals("0", b.cards.account(uid).get("templet_id"));
		assertTrue(b.cards.account(uid).get("templet_url").contains("/Images/up/templet_" + uid));
	}

	/** Supply, need and recruitment texts from the side menu's 供求 screen. */
	@Test
	public void editsSupplyNeedAndRecruitment() throws Exception {
		Activity index = Start.launch(null);
		BackendServer b = Start.backend();
		String uid = login(b);
		Activity offer = menu(open(index, R.id.index_post), R.id.main_tab4);
		assertEquals(OfferAndNeedInfo.class, offer.getClass());
		int[][] rows = { { R.id.enter_gy, R.id.etsupply }, { R.id.enter_xq, R.id.etneed }, { R.id.enter_zp, R.id.etemployee } };
		String[] values = { "供应钢材", "需要物流", "招聘销售" };
		for (int i = 0; i < rows.length; i++) {
			Activity one = open(offer, rows[i][0]);
			((EditText) one.findViewById(rows[i][1])).setText(values[i]);
			Start.click(one, R.id.common_button);
			deliver(offer, one);
			assertEquals("保存成功", toast());
		}
		assertEquals("供应钢材", b.cards.account(uid).get("supply"));
		assertEquals("需要物流", b.cards.account(uid).get("need"));
		assertEquals("招聘销售", b.cards.account(uid).get("zhaopin"));
	}

	/** Fills one ProductAdd/ProductEdit field through ProductPageone. */
	private static void productField(Activity form, int row, int box, String value) throws Exception {
		Activity one = open(form, row);
		((EditText) one.findViewById(box)).setText(value);
		Start.click(one, R.id.common_button);
		deliver(form, one);
	}

	private static void addPicture(Activity form) throws Exception {
		Activity photo = open(form, R.id.iv_purl);
		takePhoto(photo);
		deliver(form, photo);
	}

	/** Posting a product goes through every check in order, up to 3 pictures; it is then listed, edited and deleted. */
	@Test
	public void postsEditsAndDeletesOwnProduct() throws Exception {
		Activity index = Start.launch(null);
		BackendServer b = Start.backend();
		String uid = login(b);
		Activity add = open(index, R.id.index_post_product);
		assertEquals(ProductAdd.class, add.getClass());

		Start.click(add, R.id.common_button);
		assertEquals("请输入产品标题", toast());
		productField(add, R.id.ll_pname, R.id.etpname, "不锈钢板");
		Start.click(add, R.id.common_button);
		assertEquals("请添加产品图片", toast());
		addPicture(add);
		Start.click(add, R.id.common_button);
		assertEquals("请输入价格", toast());
		Activity price = open(add, R.id.ll_price);
		((EditText) price.findViewById(R.id.etprice)).setText("100");
		Start.click(price, R.id.common_button);
		assertEquals("您还没有输入单位", toast());
		((EditText) price.findViewById(R.id.etunit)).setText("吨");
		Start.click(price, R.id.common_button);
		deliver(add, price);
		assertEquals("100元/吨", text(add, R.id.tv_price));
		Start.click(add, R.id.common_button);
		assertEquals("请选择销售方式", toast());
		Start.click(add, R.id.ll_selltype);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Start.click(add, R.id.common_button);
		assertEquals("请选择类别", toast());
		Activity left = open(add, R.id.ll_type_id); // left before the list arrives: no dialog
		Dialog shown = ShadowDialog.getLatestDialog();
		left.findViewById(R.id.ll_type_id1).performClick();
		left.findViewById(R.id.goback).performClick();
		deliver(add, left);
		assertSame(shown, ShadowDialog.getLatestDialog());
		Activity type = open(add, R.id.ll_type_id);
		Start.click(type, R.id.ll_type_id2);
		assertEquals("请先选择一级分类", toast());
		Start.click(type, R.id.ll_type_id1);
		pickInDialog(0); // IT/互联网
		Start.click(type, R.id.ll_type_id1); // picked again, it stays the first level
		pickInDialog(0);
		assertEquals("请选择", text(type, R.id.tvtype_id2));
		Start.click(type, R.id.ll_type_id2);
		pickInDialog(0); // 软件开发
		Start.click(type, R.id.common_button);
		deliver(add, type);
		assertEquals("IT/互联网/软件开发", text(add, R.id.tv_type_id));
		addPicture(add);
		addPicture(add);
		Start.click(add, R.id.iv_purl);
		assertEquals("只能上传3张图片", toast());
		Start.click(add, R.id.common_button);
		Start.settle(1500);
		assertEquals("保存成功", toast());
		List<Map<String, String>> mine = b.products.productsOf(uid);
		assertEquals(1, mine.size());
		Map<String, String> p = mine.get(0);
		assertEquals("不锈钢板", p.get("pname"));
		assertEquals("批发", p.get("selltype"));
		assertEquals("101", p.get("type_id"));
		assertEquals(3, p.get("purl").split(";").length);

		// listed on the profile's 供求 page; a row opens the editor, which saves a new price
		Activity edit = menu(open(index, R.id.index_post), R.id.main_tab7);
		Start.click(edit, R.id.gq_info);
		Start.settle(1500);
		ViewGroup rows = (ViewGroup) edit.findViewById(R.id.userAllproductinfo_lay);
		assertEquals(1, rows.getChildCount());
		assertTrue(allTexts(rows).contains("IT/互联网/软件开发"));
		rows.getChildAt(0).performClick();
		Activity pe = Start.next(edit);
		assertEquals(ProductEdit.class, pe.getClass());
		Start.settle(2000);
		assertEquals("不锈钢板", text(pe, R.id.tv_pname));
		Activity price2 = open(pe, R.id.ll_price);
		((EditText) price2.findViewById(R.id.etprice)).setText("90");
		((EditText) price2.findViewById(R.id.etunit)).setText("吨");
		Start.click(price2, R.id.common_button);
		deliver(pe, price2);
		Start.click(pe, R.id.common_button);
		Start.settle(1500);
		assertEquals("修改成功", toast());
		assertEquals("90元/吨", b.products.product(p.get("id")).get("price"));
		assertEquals(3, b.products.product(p.get("id")).get("purl").split(";").length);

		// delete, after confirming
		rows.getChildAt(0).findViewById(R.id.ib_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle(1500);
		assertEquals("删除成功", toast());
		assertTrue(b.products.productsOf(uid).isEmpty());
	}

	/** A member registered through the store with the given profile fields; returns the id. */
	private static String member(BackendServer b, String... fields) {
		String id = b.cards.accountByPhone(newAccount(b)).get("id");
		Map<String, String> v = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2) {
			v.put(fields[i], fields[i + 1]);
		}
		b.cards.update(id, v);
		return id;
	}

	private static String product(BackendServer b, String userid, String... fields) {
		Map<String, String> v = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2) {
			v.put(fields[i], fields[i + 1]);
		}
		return b.products.add(userid, v);
	}

	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The cells of a multi-column list (two products a row in the yellow pages). */
	private static List<View> cells(ListView list) {
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<View> out = new ArrayList<View>();
		for (int r = 0; r < rows.getCount(); r++) {
			ViewGroup line = (ViewGroup) rows.getView(r, null, list);
			for (int c = 0; c < line.getChildCount(); c++) {
				ViewGroup slot = (ViewGroup) line.getChildAt(c);
				if (slot.getVisibility() == View.VISIBLE && slot.getChildCount() > 0) {
					out.add(slot.getChildAt(0));
				}
			}
		}
		return out;
	}

	/** A member's card from the people directory: pages, counts, products, call, QQ, add as contact. */
	@Test
	public void viewsAnotherMembersCard() throws Exception {
		Activity index = Start.launch(null);
		BackendServer b = Start.backend();
		String me = login(b);
		String c = member(b, "u_name", "王五");
		String d = member(b, "u_name", "赵六");
		String other = member(b, "u_name", "李四", "company", "四海贸易", "istel", "1", "isqq", "1", "u_qq", "12345",
				"supply", "供应茶叶", "trade_id", "101");
		product(b, other, "pname", "铁观音", "pdesc", "安溪茶", "price", "200元/斤", "selltype", "零售", "type_id", "101");
		b.cards.addFavourite("0", other, c);
		b.cards.addFavourite("0", other, d);
		b.cards.addFavourite("0", me, c);

		Activity people = open(index, R.id.index_post);
		Start.click(people, R.id.people_search_new);
		Start.settle(1500);
		ListView list = (ListView) people.findViewById(R.id.list);
		tapRow(list, 1);
		Activity card = Start.next(people);
		assertEquals(UserInfoCenter.class, card.getClass());
		Start.settle(2000);
		assertTrue(texts(card).toString(), texts(card).contains("李四"));
		assertTrue(texts(card).contains("四海贸易"));

		Start.click(card, R.id.button_tel);
		Intent dial = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + b.cards.account(other).get("u_phone"), dial.getDataString());
		Start.click(card, R.id.button_qq);
		assertEquals("请先安装", toast());

		Start.click(card, R.id.textView2);
		Start.settle(800);
		assertEquals("好友添加成功", toast());
		Start.click(card, R.id.textView2);
		Start.settle(800);
		assertEquals("该好友已经添加，不能重复添加。", toast());
		assertEquals(other, b.cards.favouritesOf("0", me).get(1)[1]);

		Start.click(card, R.id.dt_me);
		assertEquals("2", text(card, R.id.friend_num));
		assertEquals("1", text(card, R.id.dt_num));

		Start.click(card, R.id.gq_info);
		ViewGroup products = (ViewGroup) card.findViewById(R.id.userAllproductinfo_lay);
		assertEquals(1, products.getChildCount());
		products.getChildAt(0).performClick();
		Activity detail = Start.next(card);
		assertEquals(ProductDetail.class, detail.getClass());
		Start.settle(1500);
		assertTrue(texts(detail).toString(), texts(detail).contains("铁观音"));
		assertTrue(texts(detail).contains("李四"));
	}

	/** The people directory searched by keyword, industry and city, and paged to its last page. */
	@Test
	public void browsesPeopleDirectoryBySearchAndPages() throws Exception {
		Activity index = Start.launch(null);
		BackendServer b = Start.backend();
		login(b);
		String word = "翔宇" + System.nanoTime() % 100000;
		for (int i = 0; i < 9; i++) {
			member(b, "u_name", "会员" + i, "company", word + "公司", "city", i == 0 ? "深圳市" : "广州市",
					"trade_id", i < 2 ? "202" : "101");
		}
		Activity people = open(index, R.id.index_post);
		ListView list = (ListView) people.findViewById(R.id.list);

		Start.click(people, R.id.people_search_btn);
		View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) window.findViewById(R.id.people_window_input)).setText(word);
		window.findViewById(R.id.people_window_search).performClick();
		Start.settle(1500);
		assertEquals(8, rows(list));
		((Index_PeopleActivity) people).onLoadMore(); // scrolled to the bottom
		Start.settle(1500);
		assertEquals(9, rows(list));
		((Index_PeopleActivity) people).onLoadMore();
		Start.settle(1500);
		assertEquals("亲,已经是最后一页了", toast());
		assertEquals(9, rows(list));

		// industry 金融 / 证券/基金 (two members)
		Start.click(people, R.id.people_search_btn);
		window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView level1 = (ListView) window.findViewById(R.id.people_window_list1);
		ListView level2 = (ListView) window.findViewById(R.id.people_window_list2);
		level1.performItemClick(null, 1, 1);
		level2.performItemClick(null, 1, 1);
		Start.settle(1500);
		assertEquals(2, rows(list));

		// city 深圳市 (one member)
		Start.click(people, R.id.people_search_btn);
		window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		window.findViewById(R.id.people_location).performClick();
		Activity cities = Start.next(people);
		ListView cl = (ListView) cities.findViewById(R.id.city_list);
		for (int i = 0; i < cl.getAdapter().getCount(); i++) {
			if (allTexts(cl.getAdapter().getView(i, null, cl)).contains("深圳市")) {
				cl.performItemClick(null, i, i);
				break;
			}
		}
		deliver(people, cities);
		Start.settle(1000);
		assertEquals(1, rows(list));
	}

	/** The product yellow pages: sale-type tabs, keyword search, paging. */
	@Test
	public void browsesYellowPagesByTabsSearchAndPages() throws Exception {
		Activity index = Start.launch(null);
		BackendServer b = Start.backend();
		String me = login(b);
		String word = "茶具" + System.nanoTime() % 100000;
		for (int i = 0; i < 9; i++) {
			product(b, me, "pname", word + i, "selltype", i < 3 ? "零售" : "批发", "type_id", "406", "price", "10元/件");
		}
		Activity pages = open(index, R.id.index_huangye);
		assertEquals(Index_RecommendActivity.class, pages.getClass());
		Start.click(pages, R.id.menu3); // the dialer button
		assertEquals("android.intent.action.yksd", shadowOf(pages).getNextStartedActivity().getAction());
		ListView list = (ListView) pages.findViewById(R.id.list);
		Start.click(pages, R.id.people_search_btn);
		View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) window.findViewById(R.id.people_window_input)).setText(word);
		window.findViewById(R.id.people_window_search).performClick();
		Start.settle(1500);
		assertEquals(8, cells(list).size());
		((Index_RecommendActivity) pages).onLoadMore();
		Start.settle(1500);
		assertEquals(9, cells(list).size());
		((Index_RecommendActivity) pages).onLoadMore();
		Start.settle(1500);
		assertEquals("亲,已经是最后一页了", toast());

		Start.click(pages, R.id.people_search2); // 零售
		Start.settle(1500);
		List<View> shown = cells(list);
		assertEquals(3, shown.size());
		assertTrue(allTexts(shown.get(0)).toString(), allTexts(shown.get(0)).contains(word + "2"));
		shown.get(0).performClick();
		Start.settle(500);
		Activity detail = Start.next(pages);
		assertEquals(ProductDetail.class, detail.getClass());
		Start.settle(1500);
		assertTrue(texts(detail).toString(), texts(detail).contains(word + "2"));
	}

	/** Own, their and shared contact lists with category tabs; collected products opened and deleted. */
	@Test
	public void browsesContactListsAndCollectedProducts() throws Exception {
		Activity index = Start.launch(null);
		BackendServer b = Start.backend();
		String me = login(b);
		String a1 = member(b, "u_name", "甲", "trade_id", "101");
		String a2 = member(b, "u_name", "乙", "trade_id", "101");
		String a3 = member(b, "u_name", "丙", "trade_id", "201");
		for (String id : new String[] { a1, a2, a3 }) {
			b.cards.addFavourite("0", me, id);
		}
		String pid = product(b, a1, "pname", "收藏的茶", "type_id", "406", "price", "5元/斤");
		b.cards.addFavourite("1", me, pid);
		b.cards.addFavourite("1", me, product(b, a2, "pname", "收藏的软件", "type_id", "101", "price", "8元/套"));

		Activity edit = menu(open(index, R.id.index_post), R.id.main_tab7);
		Start.click(edit, R.id.dt_me);
		Activity friends = open(edit, R.id.mine_dongtai_renmai);
		assertEquals(MyFriends.class, friends.getClass());
		Start.settle(1500);
		List<String> shown = texts(friends);
		assertTrue(shown.toString(), shown.contains("全部(3)"));
		assertTrue(shown.contains("IT/互联网/软件开发(2)"));
		ListView list = (ListView) friends.findViewById(R.id.list);
		assertEquals(3, rows(list));
		List<String> names = new ArrayList<String>();
		for (int i = 1; i <= 3; i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_name)).getText().toString());
		}
		assertEquals("[甲, 乙, 丙]", names.toString()); // the first page in the server's order
		ViewGroup tabs = (ViewGroup) friends.findViewById(R.id.lin);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((TextView) tabs.getChildAt(i)).getText().toString().startsWith("金融")) {
				tabs.getChildAt(i).performClick();
			}
		}
		Start.settle(1500);
		assertEquals(1, rows(list));

		// the people directory's 人脉 button (no userid extra) lists the logged-in member's contacts
		Activity mine = open(open(index, R.id.index_post), R.id.menu2);
		assertEquals(MyFriends.class, mine.getClass());
		Start.settle(1500);
		assertEquals(3, rows((ListView) mine.findViewById(R.id.list)));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		Activity collected = menu(open(index, R.id.index_post), R.id.myProductSave);
		assertEquals(MyCollectedProduct.class, collected.getClass());
		Start.settle(1500);
		ListView products = (ListView) collected.findViewById(R.id.myproductcollection_list);
		assertEquals(2, rows(products));
		View row = products.getAdapter().getView(1, null, products);
		assertTrue(allTexts(row).toString(), allTexts(row).containsAll(List.of("5元/斤", "制造业/食品饮料")));
		View second = products.getAdapter().getView(2, null, products);
		assertTrue(allTexts(second).toString(), allTexts(second).containsAll(List.of("8元/套", "IT/互联网/软件开发")));
		row.performClick();
		Activity detail = Start.next(collected);
		assertEquals(ProductDetail.class, detail.getClass());
		row.findViewById(R.id.ib_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle(1500);
		assertEquals("删除成功", toast());
		assertEquals(1, b.cards.favouritesOf("1", me).size());
		// the row left keeps its own category
		View left = products.getAdapter().getView(1, null, products);
		assertTrue(allTexts(left).toString(), allTexts(left).containsAll(List.of("8元/套", "IT/互联网/软件开发")));
	}

	/** Every side-menu item opens its screen; logout clears the session. */
	@Test
	public void sideMenuItemsOpenTheirScreensAndLogoutWorks() throws Exception {
		Activity index = Start.launch(null);
		BackendServer b = Start.backend();
		login(b);
		Activity pages = open(index, R.id.index_huangye);
		int[] items = { R.id.main_tab2, R.id.main_tab4, R.id.main_tab_post_product, R.id.main_tab7, R.id.main_tab8,
				R.id.main_tab6, R.id.main_tab10, R.id.myProductSave };
		String[] screens = { "Index_PeopleActivity", "OfferAndNeedInfo", "ProductAdd", "UserEditCenter",
				"MoneyManagement", "Contact", "GarnoTixActivity", "MyCollectedProduct" };
		for (int i = 0; i < items.length; i++) {
			Start.click(pages, R.id.menu1);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(items[i])
					.performClick();
			Start.settle(300);
			Intent started = shadowOf(pages).getNextStartedActivity();
			assertNotNull(screens[i], started);
			assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName().endsWith("." + screens[i]));
		}
		Activity people = open(index, R.id.index_post);
		Start.click(people, R.id.menu1);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.main_tab5).performClick();
		Start.settle(300);
		assertEquals(Index_RecommendActivity.class.getName(), shadowOf(people).getNextStartedActivity().getComponent().getClassName());
		Start.click(people, R.id.menu1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle(500);
		assertEquals(null, RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE)
				.getString("userid", null));
		assertTrue(people.isFinishing());
	}
}
