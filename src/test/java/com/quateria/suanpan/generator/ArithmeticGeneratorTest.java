/*
 * Exercises the four question generators of ArithmeticGenerator at levels 0 to 2. Each generate
 * call leaves its question in the static expression and total fields, so every check reads them
 * before the next call. The expression is split on its operator, and then the operands' ranges and
 * the total are checked.
 */
package com.quateria.suanpan.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Each question's total is the value of its expression, with operands as wide as its level asks. */
public class ArithmeticGeneratorTest {

	/**
	 * The generators draw at random, so each level is sampled this many times.
	 */
	private static final int RUNS = 300;

	/**
	 * The split argument is a regex, hence the escaped + and *. Any part that is not a plain
	 * integer makes parseInt throw, and the test errors.
	 */
	private static int[] operands(String operator) {
		String[] parts = ArithmeticGenerator.expression.toString().split(operator);
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}

	/**
	 * Both bounds are inclusive, and the failure message shows the value and its range.
	 */
	private static void assertWithin(int low, int high, int value) {
		assertTrue(value + " not in " + low + ".." + high, value >= low && value <= high);
	}

	@Test
	public void additionAddsTwoTermsTheFirstOfTheLevelsWidthTheOtherOfItOrOneDigitLess() {
		int[][] first = { { 10, 99 }, { 100, 999 }, { 1000, 9999 } };
		// At level 1, for example, the first term lies in 100..999 and the second in 10..999.
		int[][] second = { { 0, 99 }, { 10, 999 }, { 100, 9999 } };
		for (int level = 0; level < 3; level++) {
			for (int run = 0; run < RUNS; run++) {
				ArithmeticGenerator.generateAddition(2, level);
				int[] terms = operands("\\+");
				assertEquals(2, terms.length);
				assertWithin(first[level][0], first[level][1], terms[0]);
				assertWithin(second[level][0], second[level][1], terms[1]);
				assertEquals(terms[0] + terms[1], ArithmeticGenerator.total);
			}
		}
	}

	@Test
	public void subtractionTakesASmallerNumberFromOneOfTheLevelsWidth() {
		for (int level = 0; level < 3; level++) {
			for (int run = 0; run < RUNS; run++) {
				ArithmeticGenerator.generateSubtraction(2, level);
				int[] terms = operands("-");
				// At level 0 this range is 10..99, and at level 2 it is 1000..9999.
				assertWithin((int) Math.pow(10, level + 1), (int) Math.pow(10, level + 2) - 1, terms[0]);
				// The upper bound keeps the subtrahend below the minuend, so the total is at least
				// 1.
				assertWithin(0, terms[0] - 1, terms[1]);
				assertEquals(terms[0] - terms[1], ArithmeticGenerator.total);
			}
		}
	}

	@Test
	public void multiplicationFactorsHaveOneDigitWhenEasyTwoWhenMediumAndThreeWhenHard() {
		// At level 0 a factor may be 0.
		int[][] widths = { { 0, 9 }, { 10, 99 }, { 100, 999 } };
		for (int level = 0; level < 3; level++) {
			for (int run = 0; run < RUNS; run++) {
				ArithmeticGenerator.generateMultiplication(2, level);
				int[] factors = operands("\\*");
				assertEquals(2, factors.length);
				assertWithin(widths[level][0], widths[level][1], factors[0]);
				assertWithin(widths[level][0], widths[level][1], factors[1]);
				assertEquals(factors[0] * factors[1], ArithmeticGenerator.total);
			}
		}
	}

	@Test
	public void divisionIsExactByAFactorOfADividendOfTheLevelsWidth() {
		for (int level = 0; level < 3; level++) {
			for (int run = 0; run < RUNS; run++) {
				ArithmeticGenerator.generateDivision(2, level);
				int[] terms = operands("÷");
				// A prime is first rounded down to a product of 2 or 3, which can lose a digit.
				assertWithin((int) Math.pow(10, level + 1) - 2, (int) Math.pow(10, level + 2) - 1, terms[0]);
				// This excludes division by 1 and by 0.
				assertTrue(terms[1] > 1);
				assertEquals(0, terms[0] % terms[1]);
				assertEquals(terms[0] / terms[1], ArithmeticGenerator.total);
			}
		}
	}
}
