package com.lanreto.frame.http;

/**
 * 功能作用： 在Api将Json串解析成明确的对象之前，提供一个拦截器，以及时处理
 * **/
public abstract class ABHttpAnalysisInterceptor {

        /**
         * @param Data 等待处理的json字符串
         * @return 返回true前，一定要确保 Data已被正确处理
         * */
    public abstract boolean BeforAnalysis(String Data);
}
