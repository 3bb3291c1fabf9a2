/*
 * Funnels screen API calls into an IAccessNetworksAidl interface obtained in-process. The
 * constructor creates AssistProcessService by reflection and calls its onBind directly. It keeps
 * the returned binder as an AIDL proxy, and getInstance caches one such object. Method builds a
 * request by reflectively calling the ServiceApi method with the same name. It tags the request
 * with the caller's simple class and method name, read from the stack, and passes both to
 * ConnectMethod.
 */
package com.fennovel.app.service;

import android.content.Intent;
import android.os.IBinder;

import com.fennovel.app.aidl.IAccessNetworksAidl;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.protocol.ServiceApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** 
 * @ClassName: ServiceProcessProxy 
 * @Description:服务进程代理工具类
 */
public class ServiceProcessProxy  {
	private IAccessNetworksAidl mIAccessNetworksAidl;
	private static ServiceProcessProxy mServiceProcessProxy;
	private static final String TAG = "Terran"; 

	/**
	 * Any reflection failure propagates out of the constructor, such as a missing class, no public
	 * no-arg constructor, or onBind throwing. getInstance then leaves the cached field null, so
	 * the next call tries again.
	 */
	public ServiceProcessProxy() throws Exception{
		Intent intent = new Intent();
        intent.putExtra("assistprocess_bindcode", 0);
        Class<?> clazz = Class.forName("com.fennovel.app.service.AssistProcessService");
        Method method = clazz.getMethod("onBind",Intent.class);
        IBinder ib = (IBinder) method.invoke(clazz.newInstance(),intent);
        mIAccessNetworksAidl = IAccessNetworksAidl.Stub.asInterface(ib);
	} 
	public static ServiceProcessProxy getInstance() throws Exception{
		if(mServiceProcessProxy==null){
			mServiceProcessProxy = new ServiceProcessProxy();
		}
		return mServiceProcessProxy;
	}
	/**
	 * 
	* @Title: Method 
	* @Description: 反射如接口
	* @param @param api  接口方法名
	* @param @param args  接口所需要的参数
	 */
	public void Method(String api,String... args){
		try{
			StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();//接口具体在哪个文件的方法调用了
			int frame = 0; // the frame of Method itself sits at 2 on ART and at 1 on a desktop JVM
			while (!stackElements[frame].getClassName().equals(ServiceProcessProxy.class.getName())) frame++;
			String[] names = stackElements[frame + 1].getClassName().split("\\.");
			String classname = names[(names.length - 1)]+"." + stackElements[frame + 1].getMethodName();
			Class<?> aClass = Class.forName("com.fennovel.app.protocol.ServiceApi");
			Method method = aClass.getMethod(api,String[].class);
			// The Object cast passes args as the single String[] parameter. Without it, invoke
			// would spread the strings as separate arguments and fail the parameter-count check.
			ServiceApi.Bulider builder = (ServiceApi.Bulider) method.invoke(aClass.newInstance(),(Object)args);
			mIAccessNetworksAidl.ConnectMethod(api,classname, builder.getData());
		}catch(ClassNotFoundException ex){
			ex.printStackTrace();
		}catch (IllegalAccessException e) {
			e.printStackTrace();
		}catch (NoSuchMethodException e){
			// Every failure is caught and logged here, so callers get no return value or exception
			// to react to.
			LogUtil.e(TAG, "【API:"+api+" erro】接口方法不存在~ ");
			e.printStackTrace();
		}catch (InstantiationException e) {
			e.printStackTrace();
		}catch (InvocationTargetException e){
			LogUtil.e(TAG, "【API:"+api+" erro】请检查接口调用参数是否传递正确~");
			e.printStackTrace();	
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
