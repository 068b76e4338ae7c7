// Stand-in for the host platform's formula engine: parses an expression (numbers, names, + - * / ^, parentheses,
// function calls f(a, b)) and answers the variable names in it.
package kd.bos.formula;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.formula.excel.FormulaException;

public class FormulaEngine {
	private final String text;
	private final Set<String> variables = new LinkedHashSet<>();
	private int pos;

	private FormulaEngine(String text) {
		this.text = text;
	}

	/** The variables of an expression, in order of appearance; a syntax error names its position (from 1). */
	public static String[] extractVariables(String expression) {
		FormulaEngine parser = new FormulaEngine(expression);
		parser.expression();
		parser.skipBlanks();
		if (parser.pos < parser.text.length()) {
			throw parser.error("unexpected '" + parser.text.charAt(parser.pos) + "'");
		}
		return parser.variables.toArray(new String[0]);
	}

	private void expression() {
		term();
		while (accept('+') || accept('-')) {
			term();
		}
	}

	private void term() {
		factor();
		while (accept('*') || accept('/')) {
			factor();
		}
	}

	private void factor() {
		unary();
		if (accept('^')) {
			factor();
		}
	}

	private void unary() {
		if (accept('-') || accept('+')) {
			unary();
			return;
		}
		skipBlanks();
		if (pos >= text.length()) {
			throw error("unexpected end of expression");
		}
		char c = text.charAt(pos);
		if (accept('(')) {
			expression();
			expect(')');
		} else if (Character.isDigit(c)) {
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
				pos++;
			}
		} else if (Character.isLetter(c) || c == '_') {
			int start = pos;
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
				pos++;
			}
			String name = text.substring(start, pos);
			if (accept('(')) {
				if (!accept(')')) {
					do {
						expression();
					} while (accept(','));
					expect(')');
				}
			} else {
				variables.add(name);
			}
		} else {
			throw error("unexpected '" + c + "'");
		}
	}

	private void skipBlanks() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private boolean accept(char c) {
		skipBlanks();
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!accept(c)) {
			throw error(pos >= text.length() ? "missing '" + c + "'" : "expected '" + c + "' but found '" + text.charAt(pos) + "'");
		}
	}

	private FormulaException error(String what) {
		return new FormulaException("Syntax error at position " + (pos + 1) + ": " + what);
	}
}
