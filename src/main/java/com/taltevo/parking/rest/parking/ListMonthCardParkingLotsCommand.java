/*
 * Declares no fields, so this request carries no parameters.
 */
package com.taltevo.parking.rest.parking;

public class ListMonthCardParkingLotsCommand {
}
