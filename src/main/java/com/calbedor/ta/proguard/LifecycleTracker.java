/*
 * Turns activity lifecycle callbacks into app startup, resume and suspend events. It registers
 * itself with the Application when constructed and counts the activities that have started but not
 * stopped. The step from zero to one marks foreground, and the step back to zero marks background.
 * Events pass only after startTracking, through the optional filter to the listener. Each carries
 * a session id built from the session start time, the open and visit counts and the SdkState uuid.
 * A return after more than 30 seconds in background, or after an exit, starts a new session.
 */
package com.calbedor.ta.proguard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.calbedor.ta.AppEventFilter;
import com.calbedor.ta.entity.TRSAppEvent;
import com.calbedor.ta.entity.TRSLaunchMode;
import com.calbedor.ta.proguard.util.Logger;
import com.calbedor.ta.proguard.util.MiscUtils;
import com.calbedor.ta.proguard.util.Prefs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 监听Activity生命周期，产生启动、恢复与挂起事件。
 */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
	/**
	 * Activities started but not yet stopped; zero means the app is in background.
	 */
	private volatile int startedCount;
	/**
	 * Reset to 0 on each activity start; nextResumeId hands out 0, 1, 2 and so on from there.
	 */
	private AtomicInteger resumeCounter;
	/**
	 * Start of the current foreground stretch, reset on every foreground entry and used for the
	 * session id and the suspend duration.
	 */
	private long sessionStartTime;
	private volatile long lastActiveTime;
	private volatile long lastBackgroundTime;
	/**
	 * When true, a background gap beyond 30 seconds is treated as a resume; it is read under this
	 * object's lock.
	 */
	private boolean sessionHeld;
	private TRSLaunchMode launchMode;
	private AppEventListener listener;
	private AppEventFilter eventFilter;
	private boolean exitOnTaskRoot;
	private Context appContext;
	private int openCount;
	/**
	 * Visits in the current session, kept only in memory and cleared by markExited.
	 */
	private int sessionVisitCount;
	private int sumVisitCount;
	private final String openCountKey = "openCount";
	private final String sumVisitCountKey = "sumVisitCount";
	private Activity currentActivity;
	/**
	 * Starts true so the first foreground entry while tracking counts as a startup.
	 */
	private volatile boolean exited = true;
	private volatile boolean taskRootDestroyed = false;
	/**
	 * A Handler built without a Looper argument binds to the constructing thread's Looper, so the
	 * tracker must be created on a thread that has one.
	 */
	private volatile Handler mainHandler = new Handler();
	private volatile boolean tracking = false;
	/**
	 * Static, so it outlives any one tracker: once any activity has been created or the scan found
	 * one, scanActivityThread does nothing.
	 */
	private static boolean launchTracked;

	/**
	 * Returns an empty string when the component name can't be read.
	 */
	private String getActivityName(Activity activity) {
		try {
			return activity.getComponentName().getShortClassName();
		} catch (Exception exception) {
			Logger.logWarn("lifecycle", "read activity component name failed", exception);
		}
		return "";
	}

	/**
	 * Reads an override from the intent extra keyed by the TRSLaunchMode simple class name. It
	 * returns null when the extra is absent or of another type, and callers then keep their own
	 * mode.
	 */
	private TRSLaunchMode getLaunchMode(Activity activity) {
		if (activity == null) {
			return null;
		}
		try {
			Intent intent = activity.getIntent();
			if (intent != null) {
				Object obj = intent.getSerializableExtra(TRSLaunchMode.class.getSimpleName());
				if (obj != null && obj instanceof TRSLaunchMode) {
					return ((TRSLaunchMode) obj);
				}
			}
		} catch (Exception exception) {
			Logger.logWarn("lifecycle", "read launch mode failed", exception);
		}
		return null;
	}

	private void incrementOpenCount() {
		openCount++;
		Prefs.putInt(appContext, openCountKey, openCount);
	}

	private void incrementVisitCount() {
		//当前会话访问个数
		sessionVisitCount++;
		//当前总访问个数
		sumVisitCount++;
		Prefs.putInt(appContext, sumVisitCountKey, sumVisitCount);
	}

	private void dispatchEvent(Activity activity, TRSAppEvent originalEvent) {
		if (!tracking) {
			return;
		}
		Logger.logInfo("event", "record: type=" + originalEvent.type() + ", launchMode=" + originalEvent.launchMode() + ", session=" + originalEvent.session());
		try {
			if (eventFilter != null) {
				TRSAppEvent appEvent = eventFilter.filter(activity, originalEvent);
				// The filtered event replaces the original; null suppresses it (the listener drops null).
				originalEvent = appEvent;
			}
		} catch (Exception exception) {
			Logger.logWarn("event", "application event listener failed", exception);
		} finally {
			// Runs even when the filter throws, so the listener then gets the original event while
			// tracking.
			if (this.listener != null) {
				this.listener.onEvent(originalEvent);
			}
		}
	}

	/**
	 * After this, the next foreground entry produces a startup instead of a resume.
	 */
	private void markExited() {
		Logger.logInfo("lifecycle", "exited");
		exited = true;
		sessionVisitCount = 0;
	}

	/**
	 * Loads the persisted open and total visit counts and sets all three timestamps to now, so a
	 * first foreground entry right away sees a zero background gap.
	 */
	LifecycleTracker(Context context, boolean exitOnTaskRoot, AppEventListener listener) {
		appContext = context.getApplicationContext();
		this.exitOnTaskRoot = exitOnTaskRoot;
		registerCallbacks(context);
		openCount = Prefs.getInt(appContext, openCountKey, 0);
		sessionVisitCount = 0;
		sumVisitCount = Prefs.getInt(appContext, sumVisitCountKey, 0);
		sessionStartTime = System.currentTimeMillis();
		lastBackgroundTime = sessionStartTime;
		lastActiveTime = sessionStartTime;
		resumeCounter = new AtomicInteger(0);
		this.listener = listener;
	}

	private void registerCallbacks(Context context) {
		if (context == null)
			return;

		((Application) context.getApplicationContext())
				.registerActivityLifecycleCallbacks(this);
	}

	/**
	 * Handles an activity that already exists when the SDK starts. It reads the ActivityThread
	 * activity map by reflection. When the map holds exactly one record, it replays
	 * onActivityStarted for that activity, so startedCount becomes 1. Reflection failures are only
	 * logged and leave the size at 0.
	 */
	public void scanActivityThread() throws Exception {
		if (launchTracked) return;
		Logger.logDebug("lifecycle", "read ActivityThread");
		int activityThreadSize = 0;
		try {
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Field field = activityThreadClass.getDeclaredField("sCurrentActivityThread");
			field.setAccessible(true);
			Object currentActivityThread = field.get(null);

			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Object activities = activitiesField.get(currentActivityThread);
			if (activities instanceof Map) {
				activityThreadSize = ((Map) activities).size();
				Logger.logDebug("lifecycle", "ActivityThread size: " + activityThreadSize);
				if (activityThreadSize == 1) {
					Method getActivityMethod = activityThreadClass.getDeclaredMethod("getActivity", IBinder.class);
					getActivityMethod.setAccessible(true);

					int idx = 0;
					for (Iterator iterator = ((Map) activities).entrySet().iterator(); iterator.hasNext(); ) {
						Map.Entry entry = (Map.Entry) iterator.next();
						idx++;
						if (idx == activityThreadSize) {
							Activity activity = (Activity) getActivityMethod.invoke(currentActivityThread, entry.getKey());
							Logger.logDebug("lifecycle", "ActivityThread activity: " + activity);
							launchTracked = true;
							this.onActivityStarted(activity);
						}
					}
				}
			}
		} catch (Exception exception) {
			Logger.logWarn("lifecycle", "read ActivityThread failed", exception);
		}

		// More than one existing activity throws once the scan is done; sizes 0 and 1 return
		// normally.
		if (activityThreadSize > 1) {
			throw new Exception("init SDK in " + activityThreadSize + "activity fail");
		}
	}

	/**
	 * Returns false on any call after the first. It marks SdkState initialized and refreshes the
	 * uuid before anything is sent. If an activity has already started, it emits a startup right
	 * away, for the given activity or, when that is null, the last started one, counting one visit
	 * and one open.
	 */
	boolean startTracking(Activity activity) {
		//只能初始化启动一次
		if (tracking) return false;
		tracking = true;
		SdkState.setInitialized(true);
		SdkState.refreshUuid();
		activity = activity == null ? currentActivity : activity;
		if (startedCount > 0) {
			if (null != activity) {
				long startTimestamp = System.currentTimeMillis();
				sessionStartTime = lastActiveTime = startTimestamp;
				incrementVisitCount();
				incrementOpenCount();
				launchMode = TRSLaunchMode.DEFAULT;
				TRSLaunchMode mode = getLaunchMode(activity);
				if (mode != null)
					launchMode = mode;
				String activityName = getActivityName(activity);
				TRSAppEvent event = new TRSAppEvent("bas_startup", launchMode, buildSessionId(), sessionStartTime,
						activityName, -1);
				dispatchEvent(activity, event);
			}
		}
		return true;
	}

	int nextResumeId() {
		return resumeCounter.getAndIncrement();
	}

	boolean isTracking() {
		return tracking;
	}

	/**
	 * Joins the start time in base 36, openCount, sessionVisitCount, sumVisitCount and the uuid
	 * with underscores: counts of 3, 2 and 10 give <time>_3_2_10_<uuid>. Synchronized on this, the
	 * same lock that guards sessionHeld, and needs the SdkState instance to exist.
	 */
	synchronized String buildSessionId() {
		return MiscUtils.toBase36(sessionStartTime)
				+ "_" + openCount
				+ "_" + sessionVisitCount
				+ "_" + sumVisitCount
				+ "_" + SdkState.getInstance().getUuid();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Any new activity cancels a pending exit check and stops a later scanActivityThread.
		taskRootDestroyed = false;
		launchTracked = true;
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		//根activity销毁后，延迟300ms仍未重新创建activity则标记退出
		try {
			// Only the task root counts. The 300 ms wait lets a recreated activity's
			// onActivityCreated clear taskRootDestroyed first, so a recreation is not taken as an
			// exit.
			if (activity.isTaskRoot()) {
				taskRootDestroyed = true;
				if (this.exitOnTaskRoot) {
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (taskRootDestroyed) {
								markExited();
							}
						}
					}, 300);
				}
			}
		} catch (Exception exception) {
			Logger.logWarn("lifecycle", "activity destroyed failed", exception);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		//保存当前activity
		try {
			// Remembered so startTracking can use it when it is given no activity.
			currentActivity = activity;
			if (tracking)
				incrementVisitCount();
			resumeCounter.set(0);
			lastActiveTime = System.currentTimeMillis();
			if (startedCount == 0) {
				Logger.logInfo("lifecycle", "foreground");
				if (tracking) {
					// Example: background at 10000 ms and a start at 45000 ms give a gap of 35000,
					// which is overtime; a start at 35000 gives 25000, which is a resume.
					boolean overtime = isOvertime(lastActiveTime, lastBackgroundTime);
					if (overtime) {
						synchronized (this) {
							if (sessionHeld) {
								Logger.logInfo("session", "hold active, treat background overtime as resume");
								overtime = false;
							}
						}
					}
					String activityName = getActivityName(activity);
					// A new session: counts an open and restarts the session clock. It picks
					// FROM_BACKGROUND after overtime or DEFAULT after an exit, unless the intent
					// names a mode.
					if (exited || overtime) {
						Logger.logInfo("lifecycle", "startup");
						incrementOpenCount();
						sessionStartTime = lastActiveTime;
						launchMode = (overtime ? TRSLaunchMode.FROM_BACKGROUND : TRSLaunchMode.DEFAULT);
						TRSLaunchMode mode = getLaunchMode(activity);
						launchMode = mode == null ? launchMode : mode;
						dispatchEvent(
								activity,
								new TRSAppEvent("bas_startup", launchMode, buildSessionId(), lastActiveTime,
										activityName, -1));
					} else {
						// A resume keeps the earlier launchMode but restarts the clock, so the
						// next suspend duration covers only this foreground stretch.
						sessionStartTime = lastActiveTime;
						Logger.logInfo("lifecycle", "resume");
						TRSAppEvent event = new TRSAppEvent("bas_resume", launchMode, buildSessionId(), lastActiveTime,
								activityName, -1);
						dispatchEvent(activity, event);
					}
				} else {
					//暂不上报事件
					sessionStartTime = lastActiveTime;
				}
			}
		} catch(Exception exception) {
			Logger.logWarn("lifecycle", "activity started failed", exception);
		} finally {
			// In finally so the flag and count change even when event handling throws, keeping
			// startedCount in step with onActivityStopped.
			exited = false;
			startedCount++;
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (startedCount <= 0) {
			//处理activity创建即监听不到，不监控这种情况下，stoped的产生
			return;
		}
		try {
			--startedCount;
			// Example: a session start at 45000 ms and background at 105000 ms give a suspend
			// duration of 60000 ms.
			if (startedCount == 0) {
				Logger.logInfo("lifecycle", "background");
				lastBackgroundTime = System.currentTimeMillis();
				if (tracking) {
					long duration = lastBackgroundTime - sessionStartTime;
					String activityName = getActivityName(activity);
					dispatchEvent(
							activity,
							new TRSAppEvent("bas_suspend", launchMode, buildSessionId(), lastBackgroundTime,
									activityName, duration));
				}
			}
		} catch (Exception exception) {
			Logger.logWarn("lifecycle", "activity stopped failed", exception);
		}
	}

	/**
	 * Strictly greater: a gap of exactly 30000 ms is still a resume.
	 */
	private boolean isOvertime(long activeTime, long backgroundTime) {
		//超过30秒
		return activeTime - backgroundTime > 30000;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}
}
