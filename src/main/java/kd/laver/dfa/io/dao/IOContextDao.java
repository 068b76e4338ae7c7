package kd.laver.dfa.io.dao;

import kd.laver.dfa.io.entity.context.IOContext;

/**
 * IO上下文的读取
 *
 */
public interface IOContextDao {

	/**
	 * 按id取IO上下文；id为空、不是数字或不存在时为 null
	 */
	IOContext findById(String id);

}
