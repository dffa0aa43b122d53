package com.caldanor.czzgh.cache;

/**
 * 缓存服务
 * 
 * @param <T>
 */
public interface CacheService<T> {

	/**
	 * 放入缓存
	 * 
	 * @param url
	 * @param source
	 * @return
	 */
	public String put(String url, T source);

	/**
	 * 获取缓存对象
	 * 
	 * @param url
	 * @return
	 */
	public T get(String url);

	/**
	 * 删除缓存对象
	 * 
	 * @param url
	 */
	public void remove(String url);

	/**
	 * 清空缓存
	 */
	public void clear();

}
