/*
 * Runs version-gated upgrade steps once after the app is updated. A subclass fills mArrayFuncs in
 * InitUpdateFunctions with version-string/function pairs. isNeedUpgrade compares the version
 * stored in SharedPreferences with the installed package's versionName. upgrade runs, in list
 * order, each function whose version is above the stored one and not above the installed one, then
 * stores the installed version. The stored version defaults to the installed one, so a fresh
 * install runs nothing; InitUpdateFunctions must run before upgrade or the list is empty.
 */
package com.meltavia.updateDB;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;

/**
 * 更新DB的功能基类<br>
 * 如何扩展:<br>
 * 1、在子类的InitUpdateFunctions方法中，向mArrayFuncs增加版本号与升级函数对应的执行映射。<br>
 * 2、在子类中，增加指定版本号的升级函数体。<br>
 *
 * 注意事项：<br> 
 * 1、升级函数按mArrayFuncs中的先后顺序依次执行，新增的映射要放到最后，不然可能影响前面的更新过程。<br>
 * 2、数据库结构有变化的优先处理。<br>
 */
public abstract class UpgradeUtil{
	
	//创建的 上下文
	private Context context;
	
	/**
	 * List order is execution order; upgrade filters entries but never sorts them.
	 */
	public ArrayList<Pair<String, IUpgradFunction> > mArrayFuncs;
	
	//参数1，为新版本号
	//参数2，为代执行的函数
	//格式:例如， 2.0.0
	//		      2.1.0
	//			2.2.0
	
	//若增加新的函数，务必按新版本，增序添加。
	//为保证按新版本序列依次 执行函数更新。
	
	
	//设置用来区别旧版本的文件名
	private static final String prefsName = "upgrade";
	//设置用来区别旧版本的key
	public static final String version = "version";
	
	public UpgradeUtil(Context context){
		this.context = context;
		mArrayFuncs =new ArrayList<Pair<String, IUpgradFunction> >();
	}
	
	
	
	/**
	 * The step receives this instance so it can reach its helpers; upgrade ignores the returned
	 * boolean.
	 */
	public  interface IUpgradFunction {
		boolean exec(UpgradeUtil upgradeUtil);
	}
	
	
	/**
	 * 初始化 要更新的 各功能函数列表
	 */
	public abstract void InitUpdateFunctions();
	
	
	/**
	 * 是否需要升级,tag指明是否需要升级,true表示需要升级：
	 * @return
	 */
	public final boolean isNeedUpgrade(){
		boolean tag=false;
		//获取用户当前APP的版本号
		String strNewVersion=getNewVersion();
		//获取旧的版本号
		String strOldVersion=getOldVersion();
		
		// These flattened numbers only feed the log line below; a part that isn't digits, e.g.
		// "1.0-beta", throws NumberFormatException here.
		int oldVersionNum=versionToNum(strOldVersion);
		int newVersionNum=versionToNum(strNewVersion);
		
		System.out.println("oldVersionNum="+oldVersionNum+"|newVersionNum="+newVersionNum);
		// The decision uses part-by-part comparison: "2.10.0" vs "3.0" gives -1, while the
		// flattened numbers would be 2100 vs 30.
		int cmp=compareVersion(strOldVersion,strNewVersion);
		if (cmp==0){
			System.out.println("oldVersionNum == newVersionNum");
			tag=false;
		}else if (cmp<0){
			System.out.println("oldVersionNum<newVersionNum");
			tag=true;
		}else if (cmp>0){
			System.out.println("oldVersionNum>newVersionNum");
			tag=false;
		}
		return tag;
	}
	
	
	
	/**
	 * upgrade:执行版本号在旧版本之后、不超过当前版本的各升级函数，并保存当前版本号
	 */
	public boolean upgrade(){
		String strOldVersion=getOldVersion();
		String strNewVersion=getNewVersion();
		
		System.out.println();
		
		//步骤1：数据的初始化；
		ArrayList<Pair<String, IUpgradFunction> > newArrayFuncs =new ArrayList<Pair<String, IUpgradFunction> >();

		//步骤2：筛选出版本号在旧版本之后、不超过新版本的函数；
		for (int i=0;i<mArrayFuncs.size();i++){
			int tempVersion=versionToNum(mArrayFuncs.get(i).first);
			System.out.println("i="+i+"| tempVersion="+tempVersion);
			
				// Example: with stored "2.0.0" and installed "2.2.0", entries "2.1.0" and "2.2.0"
				// run and "2.0.0" does not.
				if (compareVersion(mArrayFuncs.get(i).first,strOldVersion)>0 && compareVersion(mArrayFuncs.get(i).first,strNewVersion)<=0){
					newArrayFuncs.add(mArrayFuncs.get(i));
				}
		}
		
		
		//步骤3:对要更新的函数执行
		for (int j=0;j<newArrayFuncs.size();j++){
			System.out.println("j="+j);
			// A failing step neither stops later steps nor blocks saving the new version, so it is
			// not retried on a later launch.
			if (newArrayFuncs.get(j).second.exec(this)) {

			} else {
				//当前版本号未正确更新成功，不做处理
			}
			
		}
		
		//将新的APP版本号保存，以后的升级更新建立在该版本上使用
		String strNewVersion2=getNewVersion();
		// Returns commit's result, i.e. whether the write reached storage.
		return saveVersion(strNewVersion2);
	}
	
	
	
	
	private int versionToNum(String version){
		int num=0;
		if (!version.equals("")){
			String s=version.replace(".", "");
			num = Integer.valueOf(s);
		}
		return num;
	}
	
	/**
	 * Compares dotted versions part by part as numbers; missing or empty parts count as 0.
	 */
	private int compareVersion(String a, String b){
		// An empty string gives zero parts and missing parts count as 0, so "" equals "0.0" and
		// "2.1" equals "2.1.0".
		String[] pa=a.equals("")?new String[0]:a.split("\\.");
		String[] pb=b.equals("")?new String[0]:b.split("\\.");
		for (int i=0;i<Math.max(pa.length,pb.length);i++){
			int x=(i<pa.length && !pa[i].equals(""))?Integer.parseInt(pa[i]):0;
			int y=(i<pb.length && !pb[i].equals(""))?Integer.parseInt(pb[i]):0;
			if (x!=y){
				return x<y?-1:1;
			}
		}
		return 0;
	}
	
	
	
	//旧版本信息：
	public final String getOldVersion(){
		SharedPreferences prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// With nothing saved yet, the default is the installed version, so old and new compare
		// equal.
		String oldVersion = prefs.getString(version, getNewVersion());
		System.out.println("oldVersion="+oldVersion);
		return oldVersion;
	}
	
	//当前版本信息：
	public final String getNewVersion(){
		PackageManager pm = this.context.getPackageManager();
		PackageInfo pi;
		// Stays "" if the package lookup fails, which compareVersion treats as version 0.
		String packVer = "";
		try {
			pi = pm.getPackageInfo(this.context.getPackageName(),0);
			packVer = pi.versionName;
			Log.i("getNewVersion", " appVersion:"+packVer);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packVer;
	}
	
	
	
	//保存当前版本记录信息
	public final boolean saveVersion(String strVersion) {
		SharedPreferences prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(version, strVersion);
		return editor.commit();
	}

}
