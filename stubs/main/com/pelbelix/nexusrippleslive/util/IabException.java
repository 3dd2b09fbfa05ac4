package com.pelbelix.nexusrippleslive.util;

/**
 * Stand-in for the billing helper's failure; the stand-in helper never throws it.
 */
public class IabException extends Exception {
}
