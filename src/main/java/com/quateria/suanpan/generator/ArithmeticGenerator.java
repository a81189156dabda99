/*
 * Generates random arithmetic problems and publishes each one through static fields. A generate
 * method resets the shared state, builds operands with randomNumber, appends them to expression
 * and accumulates the answer in total. Callers must call one generate method and then read
 * expression and total, because the next call overwrites both. Division relies on factorize
 * filling the static divisors list, so its dividend splits exactly. Difficulty 0 and 1 select
 * narrower operand widths, and any other value takes the widest tier.
 */
package com.quateria.suanpan.generator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ArithmeticGenerator {

	/**
	 * 结果
	 */
	public static int total;
	/**
	 * Text of the last generated problem, with the operands joined by +, -, * or ÷.
	 */
	public static StringBuilder expression;
	
	private static int current;
	
	private static int [] smallPrimes = new int[] {2,3,5};
	/**
	 * Filled by factorize and read by generateDivision immediately afterwards to pick the divisor.
	 */
	private static List<Integer> divisors;
	
	/**
	 * 方法功能描述为指定的数字分解因式，因式保存在 divisors 中。
	 * @param num：需要分解因式的数字
	 * @return:被分解的数字；质数时返回调整后的乘积
	 */
	static int factorize(int num){
		 divisors = new ArrayList<>();
		
		if (isPrime(num)) {
			// 质数时随机取 2 或 3 作为因子
			// Index 0 or 1 only. For 13: i = 2 and j = 6, so 12 is returned with divisors [2, 6].
			int index = new Random().nextInt(2);
			int i = smallPrimes[index];
			int j = num / i;
			divisors.add(i);
			divisors.add(j);
			return i * j;
		} else {
			int remaining = num;
			for (int i = 2; i <= remaining; i++) {
				if (remaining % i == 0) {
					divisors.add(i);
					remaining = remaining / i;
					// Undoing the increment retries the same factor, so repeated factors are all
					// collected; for example, 12 yields [2, 2, 3], and remaining ends at 1.
					i--;
				}
			}
			// A composite number comes back unchanged, with divisors multiplying to it; for 0 or 1
			// the loop never runs and divisors stays empty.
			return num;
		}
	}
	
	static Boolean randomBoolean(){
		// Uses the parity of the current millisecond, so calls made within the same millisecond
		// return the same answer.
		return System.currentTimeMillis() % 2 == 0;
	}
	
	
	/**
	 * 
	 * 方法功能描述为生成加法算式
	 * 
	 * @param addition_num:相加的数字
	 * @param difficulty
	 */
	public static void generateAddition(int addition_num,int difficulty) {
		total = 0;
		expression = new StringBuilder();
		current = 0;
		//默认情况
		if(addition_num < 0)
			addition_num = 1;
		// Caps the term count at three: 5 gives 3 terms, 2 gives 2, and 0 leaves an empty
		// expression with total 0.
		int number = 3;
		if (addition_num <= 3){
			number = addition_num;
		}
		
		appendSumTerms(number,difficulty);
	}
	
	/**
	 * 
	 * 方法功能描述为判断是否为质数
	 * 
	 * @param number
	 * @return：true为质数，false为非质数
	 */
	  public static boolean isPrime(long number) {
		  boolean isPrime = true;
	        // 不做任何输入验证
	        if (number <= 3) {
	            isPrime = number > 1;
	        } else if (number % 2 == 0 || number % 3 == 0) {
	            isPrime = false;
	        } else {
	            // Every prime above 3 has the form 6k±1, so testing i and i+2 from 5 in steps of 6
	            // covers every candidate factor up to the square root; 25 fails at i=5, while 29
	            // passes because 11*11 exceeds it.
	            for (int i = 5; i * i <= number; i += 6) {
	                if (number % i == 0 || number % (i + 2) == 0) {
	                    isPrime = false;
	                    break;
	                }
	            }
	        }
	        return isPrime;
	    }
	    
	
	/**
	 * 
	 * 方法功能描述为生成 highestPower+1 位的随机数字
	 * 
	 * @param highestPower
	 */
	 static int randomNumber(int highestPower){
		int num = 0;
		Random random = new Random();
		// The ones digit ranges over 0 to 9, but every higher digit ranges over 1 to 9. So
		// highestPower 1 gives 10..99, 2 gives 110..999 and 3 gives 1110..9999; for example, ones
		// digit 4 and tens digit 7 give 74.
		for (int i = 0; i <= highestPower; i++) {
			if (i == 0) {
				num += random.nextInt(10);
				continue;
			}
			num += (int) (Math.pow(10, i) * (random.nextInt(9) + 1));
		}
		return num;
	}
	/**
	 * 
	 * 方法功能描述为生成除法算式
	 * 
	 * @param length:未使用
	 * @param difficulty:难度
	 */
	public static void generateDivision(int length,int difficulty){
		total = 0;
		expression = new StringBuilder();
		current = 0;
		if (difficulty == 0) {
			//被除数为两位数 
			current = randomNumber(1);
			// For a prime, factorize returns a nearby product instead of the drawn number, so the
			// dividend shown always divides evenly by the chosen factor.
			current = factorize(current);
			total = current;
			expression.append(current);
			expression.append("÷");
			// The clock picks one of the factors: 12 with divisors [2, 2, 3] and a time whose
			// remainder mod 3 is 2 divides by 3, giving a total of 4.
			int index = (int) (System.currentTimeMillis() % divisors.size());
			current = divisors.get(index);
			expression.append(current);
			total = total / current;
		} else if (difficulty == 1) {
			//被除数为三位数 
			current = randomNumber(2);
			current = factorize(current);
			total = current;
			expression.append(current);
			expression.append("÷");
			int index = (int) (System.currentTimeMillis() % divisors.size());
			current = divisors.get(index);
			expression.append(current);
			total = total / current;
		}else {
			//被除数为四位数 
			current = randomNumber(3);
			current = factorize(current);
			total = current;
			expression.append(current);
			expression.append("÷");
			int index = (int) (System.currentTimeMillis() % divisors.size());
			current = divisors.get(index);
			expression.append(current);
			total = total / current;
		}
	}
	
	/**
	 * 
	 * 方法功能描述为生成减法算式
	 * 
	 * @param length：未使用
	 * @param difficulty:难度
	 */
	public static void generateSubtraction(int length,int difficulty){
		total = 0;
		expression = new StringBuilder();
		current = 0;
		if (difficulty == 0) {
			current = randomNumber(1);
			total = current;
			expression.append(current);
			expression.append("-");
			
			Random random = new Random();
			// The subtrahend is drawn from 0 to one below the minuend, so the answer is at least
			// 1; for example, 74 minus a value in 0..73.
			current = random.nextInt(current);
			total -= current;
			expression.append(current);
		} else if (difficulty == 1) {
			current = randomNumber(2);
			total = current;
			expression.append(current);
			expression.append("-");
			
			Random random = new Random();
			current = random.nextInt(current);
			total -= current;
			expression.append(current);
		} else {
			current = randomNumber(3);
			total = current;
			expression.append(current);
			expression.append("-");
			
			Random random = new Random();
			current = random.nextInt(current);
			total -= current;
			expression.append(current);
		}
	}
	
	/**
	 * 
	 * 方法功能描述为生成乘法算式
	 * 
	 * @param length：乘法的项数
	 * @param difficulty:难度
	 */
	public static void generateMultiplication(int length,int difficulty){
		// Starts at 1 so that the first factor sets the product; length 0 leaves total 1 and an
		// empty expression. At difficulty 0 a factor can be 0, which makes the product 0.
		total = 1;
		expression = new StringBuilder();
		current = 0;
		if (difficulty == 0) {
			for (int i = 0; i < length; i++) {
				current = randomNumber(0);
				total *= current;
				expression.append(current);
				if (i != length -1)
					expression.append("*");
			}
		} else if (difficulty == 1) {
			for (int i = 0; i < length; i++) {
				current = randomNumber(1);
				total *= current;
				expression.append(current);
				if (i != length -1)
					expression.append("*");
			}
		} else {
			for (int i = 0; i < length; i++) {
				current = randomNumber(2);
				total *= current;
				expression.append(current);
				if (i != length -1)
					expression.append("*");
			}
		}
	}
	
	/**
	 * 
	 * 方法功能描述为生成加法算式的各项
	 * 
	 * @param length:项数
	 * @param difficulty:难度
	 */
	static void appendSumTerms(int length,int difficulty) {
		// The first term always uses the longer width. Later terms pick the longer or shorter
		// width by clock parity. Any difficulty other than 0 or 1 uses the four/three-digit tier.
		if (difficulty == 0) {
			for (int i = 0; i < length; i++) {
				if (i == 0) {
					current = randomNumber(1);
				} else if(randomBoolean()){
					current = randomNumber(1);
				} else {
					current = randomNumber(0);
				}
				// current and total are the shared static fields reset by generateAddition, so
				// this method gives a correct sum only after that reset.
				total += current;
				expression.append(current);
				if (i != length - 1)
					expression.append("+");
			}
		} else if (difficulty == 1) {
			for (int i = 0; i < length; i++) {
				if (i == 0) {
					current = randomNumber(2);
				} else if(randomBoolean()){
					current = randomNumber(2);
				} else {
					current = randomNumber(1);
				}
				total += current;
				expression.append(current);
				if (i != length - 1)
					expression.append("+");
			}
		} else {
			for (int i = 0; i < length; i++) {
				if (i == 0) {
					current = randomNumber(3);
				} else if(randomBoolean()){
					current = randomNumber(3);
				} else {
					current = randomNumber(2);
				}
				total += current;
				expression.append(current);
				if (i != length - 1)
					expression.append("+");
			}
		}
	}
}
