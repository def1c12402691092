/*
 * Models one node of a navigation menu as Gson fills it from JSON, each public field bound to the
 * key in its @SerializedName. navigationChilds nests further Item nodes, so a whole menu arrives
 * as one root Item.
 */
package es.veldevik.app;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Item {
	@SerializedName("active")
	public boolean active = false;
	
	@SerializedName("mdsMicrositeMobileMessage")
	public String message = "";
	
	@SerializedName("mdsMicrositeMobileMessageCheck")
	public Boolean showMessage = false;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("mdsMicrositeMobilePanelId")
	public String layoutId;
	
	@SerializedName("mdsMicrositeMobileAdditionalDatas")
	public String additionalDatas;
	
	@SerializedName("navigationId")
	public String navigationId;
	
	@SerializedName("navigationChilds")
	public List<Item> navigationChilds;
	
	@SerializedName("domainId")
	public int domainId;
	
	@SerializedName("parentNavigationId")
	public int parentNavigationId;
	
	@SerializedName("separator")
	public int separator;
	
	@SerializedName("order")
	public int order;
	
	@SerializedName("urlTarget")
	public String urlTarget;
	
	@SerializedName("creationDate")
	public int creationDate;
	
	@SerializedName("modificationDate")
	public int modificationDate;
	
	/**
	 * Gson can build objects through this no-argument constructor, so the defaults for active,
	 * message and showMessage hold when those keys are absent.
	 */
	public Item() {
		
	}
	
	public Item(String itemName, String itemLayout, String aditionalDatas) {
		this.name = itemName;
		this.layoutId = itemLayout;
		this.additionalDatas = aditionalDatas;
	}
}
