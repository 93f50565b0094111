/*
 * Bundles friend-list query parameters (filter field, operator and value, sort order and key, page
 * size and offset) for a native call. The static create factory and the public constructor build
 * the same object. doInBackground posts the native call to the main looper and returns at once, so
 * the query runs on the UI thread.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import jp.renlarix.ndk.common.SnwNdkLog;

public class SnwNdkGetFriendsTask extends AsyncTask<Void, Void, Void> {

	Context context;
	String friends;
	String filterBy;
	String filterOp;
	String filterValue;
	String order;
	String sortBy;
	String guid;
	int startIndex;
	int count;

	//コンストラクタ

	public static SnwNdkGetFriendsTask create(Context context, String guid, String friends,
			String filterBy, String filterOp, String filterValue, String order, String sortBy, int count,
			int startIndex) {
		// Forwards arguments in the constructor's order, with count before startIndex.
		return new SnwNdkGetFriendsTask(context, guid, friends, filterBy, filterOp, filterValue, order, sortBy, count, startIndex);
	}

	public SnwNdkGetFriendsTask(Context context, String guid, String friends,
			String filterBy, String filterOp, String filterValue, String order, String sortBy, int count,
			int startIndex){
		this.context = context;
		this.guid = guid;
		this.friends = friends;
		this.filterBy = filterBy;
		this.filterOp = filterOp;
		this.filterValue = filterValue;
		this.order = order;
		this.sortBy = sortBy;
		this.count = count;
		this.startIndex = startIndex;
	}
	@Override
	protected Void doInBackground(Void... args) {
		Handler mainHandler = new Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				SnwNdkLog.d("Call AsyncTask method - SnwNdkListTask");
				//Ndk呼び出し
				task(context, guid, friends, filterBy, filterOp, filterValue, order, sortBy, count, startIndex);
			}

		});
		return null;
	}
	/**
	 * Lets a caller holding the task read back the guid it was created with.
	 */
	public String getGuid() {
		return guid;
	}

	/**
	 * The native signature takes count before startIndex, the same order the constructor stores
	 * them in.
	 */
	final native int task(Context context, String guid, String friends, String filterBy, String filterOp, String filterValue, String order, String sortBy, int count, int startIndex);

}
