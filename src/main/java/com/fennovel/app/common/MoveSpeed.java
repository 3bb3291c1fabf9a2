/*
 * Makes evenly spaced intermediate points between two coordinates. The FYPoint version splits the
 * span into at most 300 equal steps in plain x/y. The MyLatLng version walks along the straight
 * line from the slope-intercept form, with a fixed latitude step, and stops after about 800
 * points. getDistance returns ground distance in meters. main is a standalone demo.
 */
package com.fennovel.app.common;

import android.location.Location;

import com.fennovel.map.MyLatLng;

import java.util.ArrayList;
import java.util.List;

public class MoveSpeed {

	public static void main(String[] args) {
		FYPoint start = new FYPoint(114.00275421142578, 22.54725456237793);
		FYPoint end = new FYPoint(114.0052719116211, 22.531265258789062);
		
		float speed = 10;
		// 1800 / 10 gives 180 points, and the loop prints every tenth one, 18 lines in all.
		float time = 180*10;
		
		FYPoint[] points = calcContinuityPoint(start, end, speed, time);
		int i=0;
		for (FYPoint point :points) {
			if(i%10==0)
			System.out.println(point);
			i++;
		}
		
	}
	
	/**
	 * 根据普通的坐标以及米计算出连续的坐标点
     * @param start 起点坐标
     * @param end 终点坐标
     * @param step  米
     * @param total 总米数
     * @return 根据米数得到的经纬度坐标点
     */
    public static FYPoint[] calcContinuityPoint(FYPoint start, FYPoint end, float step, float total) {
    	//每段（连续线上的两点）距离，可影响描点密度，最多300段
    	float ratio = total / step > 300 ? 300 : total / step;
    	// The ratio is capped at 300, and any fractional part rounds up. Example: total 95 and
    	// step 10 give 9.5, so num is 10; a total of 0 gives an empty array.
    	int num = (int) ratio;
    	int remainder = ratio - num > 0 ? 1:0;
    	num += remainder;
    	// sub changes end in place and returns it, so after this the caller's end object holds the
    	// per-step delta.
    	FYPoint delta = end.sub(start);
    	delta.scale(1f/num);
    	FYPoint[] points = new FYPoint[num];
    	// With num 0 the scale above divided by zero, but the delta is never used because the
    	// empty array returns here.
    	if(num == 0){
    		return points;
    	}
    	// The first slot is the start object itself, and the last point is start plus (num-1)
    	// deltas, so end is not included. Example: (0,0) to (10,0) with num 5 gives x = 0, 2, 4,
    	// 6, 8.
    	points[0] = start;
    	for (int i = 1; i < num; i++) {
			FYPoint previous = points[i-1];
			points[i] = new FYPoint(previous.x,previous.y);
			points[i].add(delta);
		}
    	return points;
    }
    
	/**
	 * Mutable point; sub, add and scale change this object and return it for chaining.
	 */
	public static class FYPoint{
    	public double x,y;

    	public FYPoint() {
		}
    	
		public FYPoint(double x, double y) {
			super();
			this.x = x;
			this.y = y;
		}
		
    	public FYPoint sub(FYPoint f){
    		this.x -= f.x;
    		this.y -= f.y;
    		return this;
    	}
    	public FYPoint add(FYPoint f){
    		this.x += f.x;
    		this.y += f.y;
    		return this;
    	}
    	public FYPoint scale(double s){
    		this.x *= s;
    		this.y *= s;
    		return this;
    	}
    	
		@Override
		public String toString() {
			return x+","+y;
		}
    	
    }


    /**
     * 计算两点之间直线方程截距
     */
    private static double getInterception(double slope, MyLatLng latLng) {
        // Solves b in latitude = slope × longitude + b, with latitude as the dependent value.
        double interception = latLng.latitude - slope * latLng.longitude;
        return interception;
    }

    /**
     * 计算两点之间的斜率
     */
    private static double getSlope(MyLatLng latLng1, MyLatLng latLng2) {
    	double silope = 0d;
        // Equal longitudes return Double.MAX_VALUE as a vertical marker; equal latitudes get a
        // tiny non-zero slope so the later division by slope works. Example: a longitude
        // difference of 0.01 gives 0.0001.
        if (latLng2.longitude == latLng1.longitude) {
			return Double.MAX_VALUE;
		}
        if(latLng2.latitude == latLng1.latitude){
        	//纬度相同时用极小值代替，避免斜率为0
        	silope = 0.000001d / (latLng2.longitude - latLng1.longitude);
        }else{
        	silope = (latLng2.latitude - latLng1.latitude) / (latLng2.longitude - latLng1.longitude);
        }
        return silope;
    }

    /**
     * 根据斜率求解两点间纵向移动单位x，横向移动的值
     * @param silope 斜率
     * @param distance 距离
     */
    private static double getXMoveDistance(double silope, double distance) {
    	if(silope == Double.MAX_VALUE){
    		return distance;
    	}
        // |d·k| / sqrt(k²+1) is the latitude part of a step of length d along a line of slope k.
        // Example: k = 1 and d = √2 give 1.
        double x = Math.abs((distance * silope) / (Math.sqrt(silope * silope + 1)));
        return x;
    }

    /**
     * 根据提供的单位步长返回连续的经纬度坐标点
     * @param latLng1 开始经纬度
     * @param latLng2 结束经纬度
     * @param distanceSteping 单位步长
     * @param trackIndex 轨迹索引
     */
    public static List<MyLatLng> calcContinuityPoint(MyLatLng latLng1, MyLatLng latLng2, double distanceSteping, int trackIndex) {
        List<MyLatLng> latLngs = new ArrayList<MyLatLng>();
        
        
        //计算出直线方程的斜率
        double silope = getSlope(latLng1, latLng2);
        // sign is true when latitude decreases toward the end point, so the step is positive and i
        // -= step moves south; otherwise the step is negative.
        boolean sign = latLng1.latitude > latLng2.latitude ? true : false;
        double interception = getInterception(silope, latLng1);
        //纬度移动的步长
        double xMoveDistance = sign ? getXMoveDistance(silope, distanceSteping) : -1 * getXMoveDistance(silope, distanceSteping);
        // 根据步长计算连续坐标
        for (double i = latLng1.latitude; sign == (i > latLng2.latitude); i -= xMoveDistance) {
        	// After 801 points the exact end point is added and the list returned.
        	if(latLngs.size()>800){
        		latLngs.add(latLng2);
        		return latLngs;
        	}
            double y;
            //如果直线方程的斜率存在的话（经度存在变化），就直接通过y=kx+b的表达式算出Y值
            if (silope != Double.MAX_VALUE) {
                // Longitude comes from solving the line for the current latitude; a trackIndex of
                // -1 means no index is attached.
                y = (i - interception) / silope;
                if(trackIndex!=-1){
                	latLngs.add(new MyLatLng(i, y).setTrackIndex(trackIndex));
                }else {
                	latLngs.add(new MyLatLng(i, y));
                }
            } else {
            	//解决斜率不存在的问题
            	if(trackIndex!=-1){
            		latLngs.add(new MyLatLng(i, latLng1.longitude).setTrackIndex(trackIndex));
            	}else {
            		latLngs.add(new MyLatLng(i, latLng1.longitude));
            	}
            }
        }

        return latLngs;
    }
    
    //获取终点距离
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        // Location.distanceBetween writes the distance in meters into results[0].
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }
}
