/*
 * Runs a background job that fills a contact-selection fragment's row list, then refreshes that
 * fragment on the handler's thread. execute stores the parameters and submits the FutureTask to
 * defaultExecutor. By default that is the serial executor, which hands one wrapped job at a time
 * to the shared thread pool. The worker's call builds rows into fragment.dataList and posts
 * MESSAGE_POST_RESULT itself, while done posts only when call never started or threw.
 * InternalHandler then updates the view unless cancelled is set, and marks the task FINISHED.
 */
package com.prirarix.whistle.common.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.InputFilter;

import app.util.text.StringHelper;
import app.database.GlobalPrefs;
import app.util.AppLogger;
import app.util.EmailUtils;
import app.contact.select.OrgLoadTask;
import app.contact.select.RemoveTipClickListener;
import app.contact.select.SelectUserRootFragment;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务类, 有线程池 可以避免频繁开启/关闭线程, 所有异步任务都在此管理
 * 这是对android.os.AsyncTask的修改
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private final static String TAG = "AsyncTask";

	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE = 1;

	/**
	 * Threads are named "AsyncTask #" plus a counter starting at 1; both pools use this factory,
	 * so the numbers keep rising across them.
	 */
	public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		public final AtomicInteger threadNumber = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, StringHelper.newBuilderWith("AsyncTask #").append(threadNumber.getAndIncrement()).toString());
		}
	};

	/**
	 * The capacity of 10 shapes the pool declared below: jobs start up to 5 threads, then wait
	 * here, and only with 10 waiting does a new submission start a 6th thread; at 128 threads with
	 * a full queue, DiscardOldestPolicy drops the oldest waiting job to admit the new one.
	 */
	public static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<>(10);

	/**
	 * An {@link Executor} that can be used to execute tasks in parallel.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardOldestPolicy());

	static {
		// 触发EmailUtils的静态初始化
		InputFilter filter = EmailUtils.INPUT_FILTER;
	}
	
	/**
	 * An {@link Executor} that executes tasks one at a time in serial
	 * order.  This serialization is global to a particular process.
	 */
	public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

	public static final Executor FIXED_THREAD_POOL = Executors.newFixedThreadPool(2, THREAD_FACTORY);

    /**
     * Handler() binds to the Looper of the thread that loads this class, so AsyncTask must first
     * be touched on a thread with a Looper, normally the main thread, and results are handled
     * there.
     */
    public static final InternalHandler HANDLER = new InternalHandler();

	private static final int MESSAGE_POST_RESULT = 1;
	private static final int MESSAGE_POST_PROGRESS = 2;

	/**
	 * volatile, so a change made on one thread is seen by later execute calls on other threads.
	 */
	public static volatile Executor defaultExecutor = SERIAL_EXECUTOR;

	/**
	 * PENDING until execute, RUNNING while queued or working, FINISHED once the handler has
	 * processed the result.
	 */
	public volatile Status status = Status.PENDING;

    /**
     * Read only by InternalHandler: when true, the finished result no longer touches the fragment.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set first thing in call, so done can tell a job that never started from one that already
     * posted its own result.
     */
    public final AtomicBoolean taskInvoked = new AtomicBoolean();

    /**
     * Builds rows in a fixed order: an optional tip (itemType 0), then the recent-receiver header
     * and row (2, 3), then custom groups (header 2, rows 1), then the authority header, default
     * organizations and authorities (rows 1); it runs on a pool thread and only appends to
     * fragment.dataList.
     */
    public final WorkerTask<Params, Result> worker = new WorkerTask<Params, Result>() {
		@Override
		public Result call() throws Exception {
			taskInvoked.set(true);

			//Process.THREAD_PRIORITY_BACKGROUND 这是背景线程的标准优化。线程它影响优先级不太可能预算过度使用应用程序的用户体验
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

			// Requires the running task to be an OrgLoadTask; any other subclass throws
			// ClassCastException here.
			OrgLoadTask loadTask = (OrgLoadTask) AsyncTask.this;
			SelectUserRootFragment fragment = loadTask.fragment;

			// 权限提示
			if (fragment.showTips && GlobalPrefs.getBoolean("sp_key_show_tips_select_user_auth", true)
					|| !fragment.showTips && GlobalPrefs.getBoolean("sp_key_show_tips_create_group_auth", true)) {
				// The condition reads (showTips and the select-user flag) or (not showTips and the
				// create-group flag); each flag defaults to true, so the tip appears until that
				// flag is saved as false, and showTips also picks which string is shown.
				HashMap<String, Object> tipItem = new HashMap<>();
				int tipRes = fragment.showTips ? R.string.notice_auth_tips : R.string.notice_group_auth_tips;
				tipItem.put(fragment.tipKeys[0], fragment.activity.getResources().getString(tipRes));
				// The listener receives this same map so it can later remove exactly this row.
				tipItem.put(fragment.tipKeys[1], new RemoveTipClickListener(fragment, tipItem));
				tipItem.put("itemType", 0);
				fragment.dataList.add(tipItem);
			}

			// 最近接收者
			if (fragment.tipsShown) {
				// Only when tipsShown is set; a null or empty recent list adds neither the header
				// nor the row, so no header appears without content.
				List<BaseBean> recentList = fragment.application.recentReceiverStore.getRecentContacts();
				if (recentList != null && !recentList.isEmpty()) {
					HashMap<String, Object> recentHeader = new HashMap<>();
					recentHeader.put(SelectUserRootFragment.DIVIDER_KEYS[0], "\u6700\u8fd1\u63a5\u6536\u8005");
					recentHeader.put("itemType", 2);
					fragment.dataList.add(recentHeader);
					HashMap<String, Object> recentItem = new HashMap<>();
					// All recent contacts share this one type-3 row, which carries only the
					// callback.
					recentItem.put(SelectUserRootFragment.RECENT_CONTACTS_KEYS[0], fragment.recentContactsCallback);
					recentItem.put("itemType", 3);
					fragment.dataList.add(recentItem);
				}
			}

			// 自定义分组
			List<CustomOrgListBean.GroupInfo> customGroups = fragment.groupList;
			if (customGroups != null && customGroups.size() > 0) {
				HashMap<String, Object> groupHeader = new HashMap<>();
				StringHelper.putResString(fragment.activity.getResources(), R.string.custom_org, groupHeader,
						SelectUserRootFragment.DIVIDER_KEYS[0], 2, "itemType");
				fragment.dataList.add(groupHeader);
				// Reverses fragment.groupList in place, so rows appear in reverse of the stored
				// order and the fragment's list stays reversed after this call.
				Collections.reverse(fragment.groupList);
				for (CustomOrgListBean.GroupInfo info : fragment.groupList) {
					// A group already in selectedGroupMap is shown through that cached instance,
					// so its selection state survives a reload; only its name is refreshed from
					// the newly loaded raw name.
					if (fragment.selectedGroupMap.containsKey(info.getGroup_id())) {
						CustomOrgListBean.GroupInfo cachedInfo = fragment.selectedGroupMap.get(info.getGroup_id());
						cachedInfo.setGroup_name(info.getRawGroup_name());
						info = cachedInfo;
					}
					HashMap<String, Object> groupItem = new HashMap<>();
					// Group rows are the only ones that set slot 9, and they differ from
					// organization and authority rows in slots 2, 5 and 6, which those rows fill
					// with TRUE, null and null.
					String[] keys = SelectUserRootFragment.ITEM_KEYS;
					groupItem.put(keys[0], info.getGroup_name());
					groupItem.put(keys[1], info);
					groupItem.put(keys[2], R.drawable.selector_btn_notice_group_list);
					groupItem.put(keys[3], fragment.checkClickListener);
					groupItem.put(keys[4], Boolean.TRUE);
					groupItem.put(keys[5], info);
					groupItem.put(keys[6], fragment.new GroupCheckClickListener(info));
					groupItem.put(keys[7], Boolean.FALSE);
					groupItem.put(keys[8], "");
					groupItem.put(keys[9], fragment.new NoticeGroupClickHandler(info));
					groupItem.put("itemType", 1);
					fragment.dataList.add(groupItem);
				}
			}

			// 发布权限
			HashMap<String, Object> authorityHeader = new HashMap<>();
			// This header is added unconditionally, even when both lists below are empty.
			StringHelper.putResString(fragment.activity.getResources(), R.string.notice_authority, authorityHeader,
					SelectUserRootFragment.DIVIDER_KEYS[0], 2, "itemType");
			fragment.dataList.add(authorityHeader);

			List<OrgInfoBean> orgList = fragment.defaultOrgList;
			if (orgList != null && orgList.size() > 0) {
				for (OrgInfoBean bean : fragment.defaultOrgList) {
					HashMap<String, Object> orgItem = new HashMap<>();
					String[] keys = SelectUserRootFragment.ITEM_KEYS;
					orgItem.put(keys[0], bean.getName());
					orgItem.put(keys[1], bean);
					orgItem.put(keys[2], Boolean.TRUE);
					orgItem.put(keys[3], fragment.new OrgClickListener(bean));
					orgItem.put(keys[4], Boolean.FALSE);
					orgItem.put(keys[5], null);
					orgItem.put(keys[6], null);
					// Default organizations are always marked enabled in slot 7 and share one
					// description string in slot 8.
					orgItem.put(keys[7], Boolean.TRUE);
					StringHelper.putResString(fragment.activity.getResources(), R.string.authority_desc_default, orgItem,
							keys[8], 1, "itemType");
					fragment.dataList.add(orgItem);
				}
			}

			List<AuthorityListBean.Authority> authorityList = fragment.authorityList;
			if (authorityList != null && authorityList.size() > 0) {
				for (AuthorityListBean.Authority authority : fragment.authorityList) {
					// Types 3 and 4 are disabled; for example, a type-3 authority is skipped when
					// showTips and tipsShown are both false, and is added with slot 7 false if
					// either one is true.
					boolean enabled = authority.getType() != 3 && authority.getType() != 4;
					if (!fragment.showTips && !fragment.tipsShown && !enabled) {
						continue;
					}
					HashMap<String, Object> authorityItem = new HashMap<>();
					String[] keys = SelectUserRootFragment.ITEM_KEYS;
					authorityItem.put(keys[0], authority.getAuthority_name());
					authorityItem.put(keys[1], authority);
					authorityItem.put(keys[2], Boolean.TRUE);
					authorityItem.put(keys[3], fragment.new AuthorityClickListener(authority));
					authorityItem.put(keys[4], Boolean.FALSE);
					authorityItem.put(keys[5], null);
					authorityItem.put(keys[6], null);
					authorityItem.put(keys[7], enabled);
					authorityItem.put(keys[8], authority.getLable_name());
					authorityItem.put("itemType", 1);
					fragment.dataList.add(authorityItem);
				}
			}

			// postResult returns its argument, so call yields null while the real outcome is the
			// filled dataList; this post is the normal completion path.
			return postResult(null);
		}
	};

    /**
     * Runs the worker on defaultExecutor (one task at a time); the result reaches the UI thread
     * through HANDLER.
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        // A FutureTask runs at most once, so calling execute again on the same instance does not
        // rebuild the rows.
        status = Status.RUNNING;
        worker.params = params;
        defaultExecutor.execute(future);
        return this;
    }

    /**
     * Declared after worker because field initializers run in order and FutureTask's constructor
     * rejects a null callable; placing this field above worker would break construction.
     */
    public final FutureTask<Result> future = new FutureTask<Result>(worker) {
		@Override
		public void done() {
			try {
				Result result = get();

				if (!taskInvoked.get()) {
					postResult(result);
				}
			} catch (InterruptedException e) {
				AppLogger.warn(TAG, e);
			} catch (ExecutionException e) {
				AppLogger.warn(TAG, e);
				// call threw, so the error is logged and null is posted so that the handler still
				// sets FINISHED.
				postResult(null);
			} catch (CancellationException e) {
				// Cancelled before call started: nothing has been posted yet, so null is posted
				// once; if call already ran, its own post stands.
				if (!taskInvoked.get()) {
					postResult(null);
				}
			}
		}
	};

	/**
	 * Wraps the task and the result in an AsyncResult and queues MESSAGE_POST_RESULT on HANDLER;
	 * returning the result lets call end with return postResult(...).
	 */
	public final Result postResult(Result result) {
		@SuppressWarnings("unchecked")
		Message message = HANDLER.obtainMessage(MESSAGE_POST_RESULT,
			new AsyncResult<>(this, result));
		message.sendToTarget();
		return result;
	}

	public static class InternalHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings({"TypeMayBeWeakened", "rawtypes"})
			AsyncResult result = (AsyncResult) msg.obj;
			switch (msg.what) {
				case MESSAGE_POST_RESULT:
					AsyncTask task = result.task;
					// A cancelled task leaves the fragment untouched but still becomes FINISHED
					// below.
					if (!task.cancelled.get()) {
						OrgLoadTask loadTask = (OrgLoadTask) task;
						// Runs on the handler's thread, where the rows built in call are shown and
						// the adapter is told the data changed.
						loadTask.fragment.showContent();
						loadTask.fragment.adapter.notifyDataSetChanged();
					}
					task.status = Status.FINISHED;
					break;
				case MESSAGE_POST_PROGRESS:
					Objects.requireNonNull(result.task);
					break;
			}
		}
	}

	/**
	 * Carries the task with the payload so one static handler can serve every task; postResult
	 * passes a single value, so data has length 1.
	 */
	public static class AsyncResult<Data> {
		public final AsyncTask task;

		@SuppressWarnings("rawtypes")
		public final Data[] data;

		@SuppressWarnings({"unchecked", "rawtypes"})
		public AsyncResult(AsyncTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	/**
	 * params is filled by execute before the future is submitted.
	 */
	public abstract static class WorkerTask<Params, Result> implements Callable<Result> {

		public Params[] params;
	}

	/**
	 * Both methods synchronize on the executor, which guards tasks and active; each job is wrapped
	 * so that its finally schedules the next one, so jobs from this queue run one at a time on
	 * THREAD_POOL_EXECUTOR, in submission order.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class SerialExecutor implements Executor {

		public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
		public Runnable active;

		@Override
		public synchronized void execute(final Runnable r) {
			tasks.offer(new Runnable() {

				public void run() {
					try {
						r.run();
					} finally {
						// In finally, so a job that throws still releases the queue.
						scheduleNext();
					}
				}
			});
			// active is null when nothing is running, including after poll returned null on an
			// empty deque, so the first job after an idle period starts at once.
			if (active == null) {
				scheduleNext();
			}
		}

		public synchronized void scheduleNext() {
			if ((active = tasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(active);
			}
		}
	}

	public enum Status {

		PENDING,
		RUNNING,
		FINISHED,
	}

}
