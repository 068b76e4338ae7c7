/*
 * Code and name pair used as a value: two instances are equal when both code and name match, nulls
 * included, and hashCode uses the same two fields, so it behaves consistently in sets and as a map
 * key.
 */
package kd.laver.dfa.common.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * 编码与名称，按两者判等
 *
 */
public class CodeName implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

	/**
	 * Leaves both fields null.
	 */
	public CodeName() {
	}

	public CodeName(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof lets a subclass instance compare equal when its two fields match.
		if (!(o instanceof CodeName)) {
			return false;
		}
		CodeName other = (CodeName) o;
		return Objects.equals(code, other.code) && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(code, name);
	}
}
