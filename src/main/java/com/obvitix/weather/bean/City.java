package com.obvitix.weather.bean;

/**
 * 城市Bean: a row of the bundled city tables, with the number of contacts living there.
 */
public class City {

	/**
	 * 城市code
	 */
	private String city_id;

	/**
	 * 中文名称
	 */
	private String name;

	/**
	 * 英文名称
	 */
	private String name_en;

	/**
	 * 繁体名称
	 */
	private String name_tw;

	/**
	 * 联系人数量
	 */
	private int contacts_num;

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName_en() {
		return name_en;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

	public String getName_tw() {
		return name_tw;
	}

	public void setName_tw(String name_tw) {
		this.name_tw = name_tw;
	}

	public int getContacts_num() {
		return contacts_num;
	}

	public void setContacts_num(int contacts_num) {
		this.contacts_num = contacts_num;
	}

}
