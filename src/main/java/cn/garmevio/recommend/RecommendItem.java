/*
 * Holds the plain string fields of one recommended entry, with a getter and setter for each and no
 * checks. RecommendManager.addItem parses category as an integer to choose a list. A null url
 * means a tap shows no download dialog, and imageUrl is the key used to look up the icon bitmap.
 */
package cn.garmevio.recommend;

public class RecommendItem {
	private String name;
	private String title;
	private String imageUrl;
	private String url;
	private String description;
	private String category;
	private String id;
	public String getId(){
		return id;
	}
	public void setId(String id){
		this.id = id;
	}
	public String getName(){
		return this.name;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public String getCategory(){
		return category;
	}
	public void setCategory(String s){
		category = s;
	}

}
