package com.elbenor.app;

/**
 * 
 * @Title: 检查更新的结果回调
 *
 */
public class UpdateChecker {

	public interface Callback {
		/** 更新检查（或下载）结束 */
		void onComplete();

		/** 用户取消了更新 */
		void onCancel();
	}
}
