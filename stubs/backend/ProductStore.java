/* Part of the backend stand-in (see BackendServer): the product, trade-category and area data kept
 * in memory - products with their uploaded pictures, the two-level trade tree (the same codes as
 * res/raw/type.xml) and the areas of some cities. Tests may read and change it through these methods. */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductStore {

	/** The columns of a product row (sjmp_product.ashx), as the app's Product model has them. */
	public static final List<String> FIELDS = Collections.unmodifiableList(Arrays.asList("id", "userid", "pname",
			"pdesc", "tebiedesc", "selltype", "price", "sellarea", "type_id", "purl", "weburl", "addtime"));

	/** Trade categories: id, fartherid ("0" = top level), trade_name. */
	private static final String[] TRADES = {
			"1", "0", "IT/互联网",
			"101", "1", "软件开发",
			"102", "1", "互联网服务",
			"103", "1", "电子商务",
			"104", "1", "网络游戏",
			"105", "1", "IT硬件",
			"106", "1", "通信",
			"2", "0", "金融",
			"201", "2", "银行",
			"202", "2", "证券/基金",
			"203", "2", "保险",
			"204", "2", "投资/担保",
			"205", "2", "会计/审计",
			"3", "0", "房地产/建筑",
			"301", "3", "房地产开发",
			"302", "3", "建筑施工",
			"303", "3", "装修装饰",
			"304", "3", "物业管理",
			"305", "3", "建材",
			"4", "0", "制造业",
			"401", "4", "机械设备",
			"402", "4", "电子电器",
			"403", "4", "汽车及配件",
			"404", "4", "化工",
			"405", "4", "纺织服装",
			"406", "4", "食品饮料",
			"5", "0", "贸易/零售",
			"501", "5", "进出口贸易",
			"502", "5", "批发",
			"503", "5", "零售/超市",
			"504", "5", "家居用品",
			"6", "0", "服务业",
			"601", "6", "餐饮",
			"602", "6", "酒店/旅游",
			"603", "6", "美容/健身",
			"604", "6", "家政服务",
			"605", "6", "物流/快递",
			"7", "0", "文化/传媒",
			"701", "7", "广告/公关",
			"702", "7", "出版/印刷",
			"703", "7", "影视/娱乐",
			"704", "7", "设计",
			"8", "0", "教育/培训",
			"801", "8", "学校教育",
			"802", "8", "职业培训",
			"803", "8", "留学咨询",
			"9", "0", "医疗/健康",
			"901", "9", "医院/诊所",
			"902", "9", "医药",
			"903", "9", "医疗器械",
			"904", "9", "保健品",
			"10", "0", "农林牧渔",
			"1001", "10", "种植",
			"1002", "10", "养殖",
			"1003", "10", "农产品加工",
			"11", "0", "能源/环保",
			"1101", "11", "电力",
			"1102", "11", "石油/天然气",
			"1103", "11", "新能源",
			"1104", "11", "环保",
			"12", "0", "政府/非盈利",
			"1201", "12", "政府机关",
			"1202", "12", "社会组织",
			"13", "0", "其他",
			"1301", "13", "咨询服务",
			"1302", "13", "法律服务",
			"1303", "13", "人力资源",
			"1304", "13", "其他行业",
	};

	private int nextId = 1;
	private final Map<String, Map<String, String>> products = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, String[]> trades = new LinkedHashMap<String, String[]>();
	private final Map<String, List<String>> areas = new LinkedHashMap<String, List<String>>();

	ProductStore() {
		for (int i = 0; i < TRADES.length; i += 3) {
			trades.put(TRADES[i], new String[] { TRADES[i], TRADES[i + 1], TRADES[i + 2] });
		}
		setAreas("北京市", "东城区", "西城区", "朝阳区", "丰台区", "石景山区", "海淀区", "门头沟区", "房山区", "通州区", "顺义区",
				"昌平区", "大兴区", "怀柔区", "平谷区", "密云区", "延庆区");
		setAreas("上海市", "黄浦区", "徐汇区", "长宁区", "静安区", "普陀区", "虹口区", "杨浦区", "闵行区", "宝山区", "嘉定区",
				"浦东新区", "金山区", "松江区", "青浦区", "奉贤区", "崇明区");
		setAreas("广州市", "荔湾区", "越秀区", "海珠区", "天河区", "白云区", "黄埔区", "番禺区", "花都区", "南沙区", "从化区", "增城区");
		setAreas("深圳市", "罗湖区", "福田区", "南山区", "宝安区", "龙岗区", "盐田区", "龙华区", "坪山区", "光明区");
	}

	// ---- products ----

	/** Adds a product for userid with the given fields (purl: ';'-joined picture URLs); returns its id. */
	public synchronized String add(String userid, Map<String, String> values) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (String f : FIELDS) {
			String v = values.get(f);
			row.put(f, v == null ? "" : v);
		}
		String id = String.valueOf(nextId++);
		row.put("id", id);
		row.put("userid", userid == null ? "" : userid.trim());
		row.put("addtime", CardStore.now());
		products.put(id, row);
		return id;
	}

	/** Changes the given fields of a product owned by userid; false when there is no such product of that user. */
	public synchronized boolean update(String id, String userid, Map<String, String> values) {
		Map<String, String> row = id == null ? null : products.get(id.trim());
		if (row == null || userid == null || !row.get("userid").equals(userid.trim())) {
			return false;
		}
		for (String f : FIELDS) {
			if (!f.equals("id") && !f.equals("userid") && !f.equals("addtime") && values.containsKey(f)) {
				row.put(f, values.get(f) == null ? "" : values.get(f));
			}
		}
		return true;
	}

	public synchronized boolean delete(String id) {
		return id != null && products.remove(id.trim()) != null;
	}

	/** A copy of the product row, or null. */
	public synchronized Map<String, String> product(String id) {
		Map<String, String> row = id == null ? null : products.get(id.trim());
		return row == null ? null : new LinkedHashMap<String, String>(row);
	}

	/** Copies of all product rows, oldest first. */
	public synchronized List<Map<String, String>> products() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : products.values()) {
			list.add(new LinkedHashMap<String, String>(row));
		}
		return list;
	}

	/** Copies of the products of userid, oldest first. */
	public synchronized List<Map<String, String>> productsOf(String userid) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : products.values()) {
			if (row.get("userid").equals(userid == null ? "" : userid.trim())) {
				list.add(new LinkedHashMap<String, String>(row));
			}
		}
		return list;
	}

	// ---- trades ----

	/** {id, fartherid, trade_name} of a category, or null. */
	public synchronized String[] trade(String id) {
		return id == null ? null : trades.get(id.trim());
	}

	/** The categories under fid ("0" = the top level). */
	public synchronized List<String[]> tradesUnder(String fid) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] t : trades.values()) {
			if (t[1].equals(fid == null ? "" : fid.trim())) {
				list.add(t);
			}
		}
		return list;
	}

	/** "parent/child" for a second-level category, the name for a top one, "" when unknown. */
	public synchronized String tradeName(String id) {
		String[] t = trade(id);
		if (t == null) {
			return "";
		}
		String[] parent = t[1].equals("0") ? null : trades.get(t[1]);
		return parent == null ? t[2] : parent[2] + "/" + t[2];
	}

	// ---- areas ----

	public synchronized void setAreas(String city, String... names) {
		areas.put(city, new ArrayList<String>(Arrays.asList(names)));
	}

	/** The areas of a city ("北京" finds "北京市"); empty when unknown. */
	public synchronized List<String> areasOf(String city) {
		String c = city == null ? "" : city.trim();
		if (c.isEmpty()) {
			return new ArrayList<String>();
		}
		for (Map.Entry<String, List<String>> e : areas.entrySet()) {
			if (e.getKey().equals(c) || e.getKey().equals(c + "市") || c.equals(e.getKey() + "市")) {
				return new ArrayList<String>(e.getValue());
			}
		}
		return new ArrayList<String>();
	}
}
