/*
 * Holds one task type: a numeric id, a name, a second name and two tab image strings, each filled
 * by its setter. PopMenu shows getTask_effect_name as the row text.
 */
package com.valmetra.sdk.bean;

/** A task type of the wall. */
public class Effertype {
	/**
	 * Read back through getTask_effect_id; 0 until set.
	 */
	private int task_effect_id;
	private String task_effect_name;
	private String task_effect_name_hk;
	private String mobile_tab_img;
	private String mobile_tab_img_hk;

	public int getTask_effect_id() {
		return task_effect_id;
	}

	public void setTask_effect_id(int task_effect_id) {
		this.task_effect_id = task_effect_id;
	}

	public String getTask_effect_name() {
		return task_effect_name;
	}

	public void setTask_effect_name(String task_effect_name) {
		this.task_effect_name = task_effect_name;
	}

	public void setTask_effect_name_hk(String task_effect_name_hk) {
		this.task_effect_name_hk = task_effect_name_hk;
	}

	public void setMobile_tab_img(String mobile_tab_img) {
		this.mobile_tab_img = mobile_tab_img;
	}

	public void setMobile_tab_img_hk(String mobile_tab_img_hk) {
		this.mobile_tab_img_hk = mobile_tab_img_hk;
	}
}
