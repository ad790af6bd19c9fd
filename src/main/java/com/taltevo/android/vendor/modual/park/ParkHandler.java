/*
 * Turns method arguments into parking, rental, organization, family and archives commands and
 * sends each through one path. The request gets its endpoint and response class, a numeric id and
 * this object as RestCallback, and then goes to RequestHandler.call. Replies come back through
 * onRestComplete, onRestError and onRestStateChanged, which forward to onComplete, onError and the
 * abstract onStateChanged, so one subclass receives every reply. Each endpoint has its own id.
 * createParkingRechargeOrder and createParkingRechargeGeneralOrder reach the same endpoint and so
 * share 2033. Nothing here keeps state between calls.
 */
package com.taltevo.android.vendor.modual.park;

import android.app.Activity;

import com.taltevo.android.vendor.modual.park.rest.DeleteCarVerificationRequest;
import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.archives.ListArchivesContactsCommand;
import com.taltevo.officeauto.rest.officeauto.archives.ArchivesListArchivesContactsRestResponse;
import com.taltevo.parking.rest.parking.AttachmentDescriptor;
import com.taltevo.parking.rest.parking.DeleteCarVerificationCommand;
import com.taltevo.parking.rest.parking.OwnerCardDTO;
import com.taltevo.parking.rest.parking.ParkingCarVerificationDTO;
import com.taltevo.parking.rest.parking.AddOwnerCardsCommand;
import com.taltevo.parking.rest.parking.ChangePlateNumberCommand;
import com.taltevo.parking.rest.parking.CheckIsMaxRequestCommand;
import com.taltevo.parking.rest.parking.CreateParkingRechargeGeneralOrderCommand;
import com.taltevo.parking.rest.parking.CreateParkingTempGeneralOrderCommand;
import com.taltevo.parking.rest.parking.DeleteOwnerCardCommand;
import com.taltevo.parking.rest.parking.GetCarLocationCommand;
import com.taltevo.parking.rest.parking.GetExpiredRechargeInfoCommand;
import com.taltevo.parking.rest.parking.GetFreeSpaceNumCommand;
import com.taltevo.parking.rest.parking.GetInvoiceUrlCommand;
import com.taltevo.parking.rest.parking.GetOpenCardInfoCommand;
import com.taltevo.parking.rest.parking.GetParkingCarLockInfoCommand;
import com.taltevo.parking.rest.parking.GetParkingCarNumsCommand;
import com.taltevo.parking.rest.parking.GetParkingCardsCommand;
import com.taltevo.parking.rest.parking.GetParkingRequestCardConfigCommand;
import com.taltevo.parking.rest.parking.GetParkingTempFeeCommand;
import com.taltevo.parking.rest.parking.GetRechargeOrderResultCommand;
import com.taltevo.parking.rest.parking.ListMonthCardParkingLotsCommand;
import com.taltevo.parking.rest.parking.ListOwnerCardsCommand;
import com.taltevo.parking.rest.parking.ListParkingCarSeriesCommand;
import com.taltevo.parking.rest.parking.ListParkingCarVerificationsCommand;
import com.taltevo.parking.rest.parking.ListParkingCardRequestTypesCommand;
import com.taltevo.parking.rest.parking.ListParkingCardRequestsCommand;
import com.taltevo.parking.rest.parking.ListParkingInvoiceTypesCommand;
import com.taltevo.parking.rest.parking.ListParkingLotsCommand;
import com.taltevo.parking.rest.parking.ListParkingRechargeOrdersCommand;
import com.taltevo.parking.rest.parking.ListParkingRechargeRatesCommand;
import com.taltevo.parking.rest.parking.LockParkingCarCommand;
import com.taltevo.parking.rest.parking.RefuseCardRequestCommand;
import com.taltevo.parking.rest.parking.RequestCarVerificationCommand;
import com.taltevo.parking.rest.parking.RequestParkingCardCommand;
import com.taltevo.parking.rest.parking.SendCodeForChangePlateCommand;
import com.taltevo.parking.rest.parking.UpdateCarInfoCommand;
import com.taltevo.parking.rest.parking.parking.ParkingChangePlateNumberRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingCheckIsMaxRequestRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingCreateParkingRechargeGeneralOrderRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingCreateParkingTempGeneralOrderRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetCarLocationRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetExpiredRechargeInfoRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetFreeSpaceNumRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetInvoiceUrlRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetOpenCardInfoRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetOpenCardRequestInfoRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingCarLockInfoRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingCarNumsRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingCardsRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingRequestCardConfigRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingTempFeeRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetRechargeOrderResultRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListMonthCardParkingLotsRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListOwnerCardsRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingCarSeriesRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingCarVerificationsRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingCardRequestTypesRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingCardRequestsRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingInvoiceTypesRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingLotsRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingRechargeOrdersRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingRechargeRatesRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingRequestCarVerificationRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingRequestParkingCardRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.ListUserFamilyByCommunityIdCommand;
import com.taltevo.rest.family.ListUserFamilyByCommunityIdRestResponse;
import com.taltevo.rest.organization.ListUserOrganizationsCommand;
import com.taltevo.rest.organization.ListUserOrganizationsRestResponse;
import com.taltevo.rest.rentalv2.ListRentalOrdersCommand;
import com.taltevo.rest.rentalv2.ListRentalOrdersRestResponse;

import java.math.BigDecimal;
import java.util.List;

/**
 * Sends the parking requests of the park screens. Each request carries a fixed id (999, 1003...)
 * that the screen's onComplete, onError and onStateChanged switch on.
 */
public abstract class ParkHandler extends RequestHandler implements RestCallback {

    /**
     * The activity passed here is the inherited activity field that send and deleteCarVerification
     * use as each request's Context.
     */
    public ParkHandler(Activity activity) {
        super(activity);
    }

    /**
     * Receives the state changes of every request sent here. The id set in send tells them apart.
     */
    public abstract void onStateChanged(RestRequestBase request, RestRequestBase.RestState state);

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        onComplete(request, response);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return onError(request, errorCode, errorDescription);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        onStateChanged(request, state);
    }

    /**
     * Path for endpoints with no request class of their own: a plain RestRequestBase built on the
     * activity and command, given its endpoint and response type, then tagged and sent.
     */
    private void send(int id, String api, Object command, Class<? extends RestResponseBase> responseClazz) {
        RestRequestBase request = new RestRequestBase(activity, command);
        request.setApi(api);
        request.setResponseClazz(responseClazz);
        send(id, request);
    }

    /**
     * Id and callback are set before the request goes out, so its reply reaches the callbacks
     * above carrying the id it was sent with. The result of request.call() is what
     * RequestHandler.call receives.
     */
    private void send(int id, RestRequestBase request) {
        request.setId(id);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * The command filters lots by ownerId alone. The reply comes under 999.
     */
    public void listParkingLots(Long ownerId) {
        ListParkingLotsCommand cmd = new ListParkingLotsCommand();
        cmd.setOwnerId(ownerId);
        send(999, "/parking/listParkingLots", cmd, ParkingListParkingLotsRestResponse.class);
    }

    /**
     * cardNo and plateNumber are adjacent Strings, so swapping them still compiles. Keep this
     * order. Reply under 1003.
     */
    public void listParkingRechargeRates(Long parkingLotId, String cardNo, String plateNumber, Long ownerId) {
        ListParkingRechargeRatesCommand cmd = new ListParkingRechargeRatesCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setCardNo(cardNo);
        cmd.setPlateNumber(plateNumber);
        cmd.setOwnerId(ownerId);
        send(1003, "/parking/listParkingRechargeRates", cmd, ParkingListParkingRechargeRatesRestResponse.class);
    }

    public void createParkingRechargeOrder(Long parkingLotId, String plateNumber, String plateOwnerName, String plateOwnerPhone, String cardNumber, String rateToken, String rateName, Integer monthCount, BigDecimal price, Byte orderType, Long invoiceType, Long ownerId) {
        // Its callers (ParkApplyChargeActivity, CardRenewalActivity) take this order under 2033, as the
        // general order with its pay URL, so the general order is what is asked for.
        createParkingRechargeGeneralOrder(parkingLotId, plateNumber, plateOwnerName, plateOwnerPhone, cardNumber, rateToken, rateName, monthCount, price, orderType, invoiceType, ownerId);
    }

    /**
     * Needs the lot, order and owner ids together. The result comes under 1005.
     */
    public void getRechargeOrderResult(Long parkingLotId, Long orderId, Long ownerId) {
        GetRechargeOrderResultCommand cmd = new GetRechargeOrderResultCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setOrderId(orderId);
        cmd.setOwnerId(ownerId);
        send(1005, "/parking/getRechargeOrderResult", cmd, ParkingGetRechargeOrderResultRestResponse.class);
    }

    /**
     * Lot, plate and owner, the argument order most lookups here use. Reply under 1006.
     */
    public void getParkingTempFee(Long parkingLotId, String plateNumber, Long ownerId) {
        GetParkingTempFeeCommand cmd = new GetParkingTempFeeCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        cmd.setOwnerId(ownerId);
        send(1006, "/parking/getParkingTempFee", cmd, ParkingGetParkingTempFeeRestResponse.class);
    }

    /**
     * Same lot-and-owner pair as getFreeSpaceNum, but a separate endpoint and id: 1009 here, 1010
     * there.
     */
    public void getParkingCarNums(Long parkingLotId, Long ownerId) {
        GetParkingCarNumsCommand cmd = new GetParkingCarNumsCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setOwnerId(ownerId);
        send(1009, "/parking/getParkingCarNums", cmd, ParkingGetParkingCarNumsRestResponse.class);
    }

    public void getFreeSpaceNum(Long parkingLotId, Long ownerId) {
        GetFreeSpaceNumCommand cmd = new GetFreeSpaceNumCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setOwnerId(ownerId);
        send(1010, "/parking/getFreeSpaceNum", cmd, ParkingGetFreeSpaceNumRestResponse.class);
    }

    /**
     * Reply under 1011, parsed as the car-location response.
     */
    public void getCarLocation(Long parkingLotId, String plateNumber, Long ownerId) {
        GetCarLocationCommand cmd = new GetCarLocationCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        cmd.setOwnerId(ownerId);
        send(1011, "/parking/getCarLocation", cmd, ParkingGetCarLocationRestResponse.class);
    }

    /**
     * lockStatus is sent as given, with no range check here. The reply is a bare RestResponseBase,
     * so success carries no lock state. getParkingCarLockInfo (9998) is the call whose reply type
     * holds lock information.
     */
    public void lockParkingCar(Long parkingLotId, String plateNumber, Byte lockStatus, Long ownerId) {
        LockParkingCarCommand cmd = new LockParkingCarCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        cmd.setLockStatus(lockStatus);
        cmd.setOwnerId(ownerId);
        send(1012, "/parking/lockParkingCar", cmd, RestResponseBase.class);
    }

    /**
     * Invoice types for one lot. Reply under 1014.
     */
    public void listParkingInvoiceTypes(Long parkingLotId, Long ownerId) {
        ListParkingInvoiceTypesCommand cmd = new ListParkingInvoiceTypesCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setOwnerId(ownerId);
        send(1014, "/parking/listParkingInvoiceTypes", cmd, ParkingListParkingInvoiceTypesRestResponse.class);
    }

    /**
     * Eighteen positional arguments with runs of the same type (plateNumber and plateOwnerName;
     * the car series fields; companyId, companyName, addressId, addressName, invoiceType). A
     * swapped pair compiles and is sent as is. plateOwnerPhone comes last here, unlike the
     * recharge orders, where it follows plateOwnerName.
     */
    public void requestParkingCard(Long parkingLotId, String plateNumber, String plateOwnerName, Long carSerieId, String carSerieName, String carBrand, String carColor, String cardTypeId, Long companyId, String companyName, Long addressId, String addressName, Long invoiceType, List<AttachmentDescriptor> attachments, String identityCard, Long ownerId, Long referId, String plateOwnerPhone) {
        RequestParkingCardCommand cmd = new RequestParkingCardCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        cmd.setPlateOwnerName(plateOwnerName);
        cmd.setCarSerieId(carSerieId);
        cmd.setCarSerieName(carSerieName);
        cmd.setCarBrand(carBrand);
        cmd.setCarColor(carColor);
        cmd.setCardTypeId(cardTypeId);
        cmd.setCompanyId(companyId);
        cmd.setCompanyName(companyName);
        cmd.setAddressId(addressId);
        cmd.setAddressName(addressName);
        cmd.setInvoiceType(invoiceType);
        cmd.setAttachments(attachments);
        cmd.setIdentityCard(identityCard);
        cmd.setOwnerId(ownerId);
        cmd.setReferId(referId);
        cmd.setPlateOwnerPhone(plateOwnerPhone);
        send(2000, "/parking/requestParkingCard", cmd, ParkingRequestParkingCardRestResponse.class);
    }

    /**
     * Card application settings for a lot and plate. Reply under 2001.
     */
    public void getParkingRequestCardConfig(Long parkingLotId, String plateNumber, Long ownerId) {
        GetParkingRequestCardConfigCommand cmd = new GetParkingRequestCardConfigCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        cmd.setOwnerId(ownerId);
        send(2001, "/parking/getParkingRequestCardConfig", cmd, ParkingGetParkingRequestCardConfigRestResponse.class);
    }

    /**
     * cardTypeId is a String, as in requestParkingCard. Reply under 2005.
     */
    public void getExpiredRechargeInfo(Long parkingLotId, String plateNumber, String cardTypeId, Long ownerId) {
        GetExpiredRechargeInfoCommand cmd = new GetExpiredRechargeInfoCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        cmd.setCardTypeId(cardTypeId);
        cmd.setOwnerId(ownerId);
        send(2005, "/parking/getExpiredRechargeInfo", cmd, ParkingGetExpiredRechargeInfoRestResponse.class);
    }

    /**
     * Verifications of a lot and owner. Reply under 2010.
     */
    public void listParkingCarVerifications(Long parkingLotId, Long ownerId) {
        ListParkingCarVerificationsCommand cmd = new ListParkingCarVerificationsCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setOwnerId(ownerId);
        send(2010, "/parking/listParkingCarVerifications", cmd, ParkingListParkingCarVerificationsRestResponse.class);
    }

    /**
     * The car fields come in reverse of requestParkingCard's order: carBrand, carSerieName,
     * carSerieId, after attachments and requestType. Reply under 2011.
     */
    public void requestCarVerification(Long parkingLotId, String plateNumber, String plateOwnerName, List<AttachmentDescriptor> attachments, Byte requestType, String carBrand, String carSerieName, Long carSerieId, Long ownerId) {
        RequestCarVerificationCommand cmd = new RequestCarVerificationCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        cmd.setPlateOwnerName(plateOwnerName);
        cmd.setAttachments(attachments);
        cmd.setRequestType(requestType);
        cmd.setCarBrand(carBrand);
        cmd.setCarSerieName(carSerieName);
        cmd.setCarSerieId(carSerieId);
        cmd.setOwnerId(ownerId);
        send(2011, "/parking/requestCarVerification", cmd, ParkingRequestCarVerificationRestResponse.class);
    }

    /**
     * Paged by pageAnchor, with no lot or owner. A null anchor is set on the command as given.
     * Reply under 2014.
     */
    public void listParkingRechargeOrders(Long pageAnchor, Byte rechargeType) {
        ListParkingRechargeOrdersCommand cmd = new ListParkingRechargeOrdersCommand();
        cmd.setPageAnchor(pageAnchor);
        cmd.setRechargeType(rechargeType);
        send(2014, "/parking/listParkingRechargeOrders", cmd, ParkingListParkingRechargeOrdersRestResponse.class);
    }

    /**
     * addressId follows ownerId. getOpenCardRequestInfoRequest takes the same five values in the
     * same order.
     */
    public void getOpenCardInfo(Long parkingLotId, Long requestId, String plateNumber, Long ownerId, Long addressId) {
        GetOpenCardInfoCommand cmd = new GetOpenCardInfoCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setRequestId(requestId);
        cmd.setPlateNumber(plateNumber);
        cmd.setOwnerId(ownerId);
        cmd.setAddressId(addressId);
        send(2015, "/parking/getOpenCardInfo", cmd, ParkingGetOpenCardInfoRestResponse.class);
    }

    /**
     * Request types for a lot. Reply under 2016.
     */
    public void listParkingCardRequestTypes(Long parkingLotId, Long ownerId) {
        ListParkingCardRequestTypesCommand cmd = new ListParkingCardRequestTypesCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setOwnerId(ownerId);
        send(2016, "/parking/listParkingCardRequestTypes", cmd, ParkingListParkingCardRequestTypesRestResponse.class);
    }

    /**
     * No ownerId: filtered by lot and plate, paged by pageAnchor and pageSize. Reply under 2017.
     */
    public void listParkingCardRequests(Long parkingLotId, String plateNumber, Long pageAnchor, Integer pageSize) {
        ListParkingCardRequestsCommand cmd = new ListParkingCardRequestsCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        cmd.setPageAnchor(pageAnchor);
        cmd.setPageSize(pageSize);
        send(2017, "/parking/listParkingCardRequests", cmd, ParkingListParkingCardRequestsRestResponse.class);
    }

    /**
     * Every parentId's reply comes under the same 2018, so the caller has to track which parent it
     * asked for.
     */
    public void listParkingCarSeries(Long parentId) {
        ListParkingCarSeriesCommand cmd = new ListParkingCarSeriesCommand();
        cmd.setParentId(parentId);
        send(2018, "/parking/listParkingCarSeries", cmd, ParkingListParkingCarSeriesRestResponse.class);
    }

    /**
     * orderToken and price are sent as given. Nothing here derives or checks them. Reply under
     * 2032.
     */
    public void createParkingTempGeneralOrder(Long parkingLotId, String plateNumber, String orderToken, BigDecimal price, Long ownerId) {
        CreateParkingTempGeneralOrderCommand cmd = new CreateParkingTempGeneralOrderCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        cmd.setOrderToken(orderToken);
        cmd.setPrice(price);
        cmd.setOwnerId(ownerId);
        send(2032, "/parking/createParkingTempGeneralOrder", cmd, ParkingCreateParkingTempGeneralOrderRestResponse.class);
    }

    /**
     * Six Strings in a row, from plateNumber through rateName, must match this order exactly.
     * price is not derived from monthCount or the rate here.
     */
    public void createParkingRechargeGeneralOrder(Long parkingLotId, String plateNumber, String plateOwnerName, String plateOwnerPhone, String cardNumber, String rateToken, String rateName, Integer monthCount, BigDecimal price, Byte orderType, Long invoiceType, Long ownerId) {
        CreateParkingRechargeGeneralOrderCommand cmd = new CreateParkingRechargeGeneralOrderCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        cmd.setPlateOwnerName(plateOwnerName);
        cmd.setPlateOwnerPhone(plateOwnerPhone);
        cmd.setCardNumber(cardNumber);
        cmd.setRateToken(rateToken);
        cmd.setRateName(rateName);
        cmd.setMonthCount(monthCount);
        cmd.setPrice(price);
        cmd.setOrderType(orderType);
        cmd.setInvoiceType(invoiceType);
        cmd.setOwnerId(ownerId);
        send(2033, "/parking/createParkingRechargeGeneralOrder", cmd, ParkingCreateParkingRechargeGeneralOrderRestResponse.class);
    }

    /**
     * Only the orderId is sent. Reply under 2034.
     */
    public void getInvoiceUrl(Long orderId) {
        GetInvoiceUrlCommand cmd = new GetInvoiceUrlCommand();
        cmd.setOrderId(orderId);
        send(2034, "/parking/getInvoiceUrl", cmd, ParkingGetInvoiceUrlRestResponse.class);
    }

    /**
     * Takes no parkingLotId or ownerId. defaultFlag and the series fields are set as given, nulls
     * included. Bare reply under 2037.
     */
    public void updateCarInfo(Long id, Byte defaultFlag, Long carSerieId, String carBrand, String carSerieName) {
        UpdateCarInfoCommand cmd = new UpdateCarInfoCommand();
        cmd.setId(id);
        cmd.setDefaultFlag(defaultFlag);
        cmd.setCarSerieId(carSerieId);
        cmd.setCarBrand(carBrand);
        cmd.setCarSerieName(carSerieName);
        send(2037, "/parking/updateCarInfo", cmd, RestResponseBase.class);
    }

    /**
     * Carries the same plate, new plate, phone, lot and owner as sendCodeForChangePlateRequest,
     * plus verificationCode. The two methods take these values in different orders.
     */
    public void changePlateNumber(Long parkingLotId, String plateNumber, String newPlateNumber, String plateOwnerPhone, String verificationCode, Long ownerId) {
        ChangePlateNumberCommand cmd = new ChangePlateNumberCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        cmd.setNewPlateNumber(newPlateNumber);
        cmd.setPlateOwnerPhone(plateOwnerPhone);
        cmd.setVerificationCode(verificationCode);
        cmd.setOwnerId(ownerId);
        send(2038, "/parking/changePlateNumber", cmd, ParkingChangePlateNumberRestResponse.class);
    }

    /**
     * Unlike most methods here, the three Strings come first and parkingLotId and ownerId last.
     * Bare reply under 2039.
     */
    public void sendCodeForChangePlateRequest(String plateNumber, String newPlateNumber, String plateOwnerPhone, Long parkingLotId, Long ownerId) {
        SendCodeForChangePlateCommand cmd = new SendCodeForChangePlateCommand();
        cmd.setPlateNumber(plateNumber);
        cmd.setNewPlateNumber(newPlateNumber);
        cmd.setPlateOwnerPhone(plateOwnerPhone);
        cmd.setParkingLotId(parkingLotId);
        cmd.setOwnerId(ownerId);
        send(2039, "/parking/sendCodeForChangePlate", cmd, RestResponseBase.class);
    }

    /**
     * The command has no fields set, so nothing here narrows the list by lot or owner. Reply under
     * 2042.
     */
    public void listOwnerCardsRequest() {
        ListOwnerCardsCommand cmd = new ListOwnerCardsCommand();
        send(2042, "/parking/listOwnerCards", cmd, ParkingListOwnerCardsRestResponse.class);
    }

    /**
     * All the cards go in one request, with the list set on the command as given. Bare reply under
     * 2043.
     */
    public void addOwnerCardRequest(List<OwnerCardDTO> ownerCards) {
        AddOwnerCardsCommand cmd = new AddOwnerCardsCommand();
        cmd.setOwnerCards(ownerCards);
        send(2043, "/parking/addOwnerCards", cmd, RestResponseBase.class);
    }

    /**
     * Deletes by id alone. Bare reply under 2044.
     */
    public void deleteOwnerCardRequest(Long id) {
        DeleteOwnerCardCommand cmd = new DeleteOwnerCardCommand();
        cmd.setId(id);
        send(2044, "/parking/deleteOwnerCard", cmd, RestResponseBase.class);
    }

    /**
     * Like listOwnerCardsRequest, the command is empty. Reply under 2045.
     */
    public void listMonthCardParkingLotsRequest() {
        ListMonthCardParkingLotsCommand cmd = new ListMonthCardParkingLotsCommand();
        send(2045, "/parking/listMonthCardParkingLots", cmd, ParkingListMonthCardParkingLotsRestResponse.class);
    }

    /**
     * Goes by flowCaseId and buttonId, not by lot or plate. content is sent as given. Bare reply
     * under 2046.
     */
    public void refuseCardRequest(Long flowCaseId, Long buttonId, String content) {
        RefuseCardRequestCommand cmd = new RefuseCardRequestCommand();
        cmd.setFlowCaseId(flowCaseId);
        cmd.setButtonId(buttonId);
        cmd.setContent(content);
        send(2046, "/parking/refuseCardRequest", cmd, RestResponseBase.class);
    }

    /**
     * Lot, plate and owner. Reply under 2048.
     */
    public void checkIsMaxRequestRequests(Long parkingLotId, String plateNumber, Long ownerId) {
        CheckIsMaxRequestCommand cmd = new CheckIsMaxRequestCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        cmd.setOwnerId(ownerId);
        send(2048, "/parking/checkIsMaxRequest", cmd, ParkingCheckIsMaxRequestRestResponse.class);
    }

    /**
     * Builds the same GetOpenCardInfoCommand with the same five fields as getOpenCardInfo, but
     * posts it to /parking/getOpenCardRequestInfo with its own response type. The ids 9997 and
     * 2015 tell the two replies apart.
     */
    public void getOpenCardRequestInfoRequest(Long parkingLotId, Long requestId, String plateNumber, Long ownerId, Long addressId) {
        GetOpenCardInfoCommand cmd = new GetOpenCardInfoCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setRequestId(requestId);
        cmd.setPlateNumber(plateNumber);
        cmd.setOwnerId(ownerId);
        cmd.setAddressId(addressId);
        send(9997, "/parking/getOpenCardRequestInfo", cmd, ParkingGetOpenCardRequestInfoRestResponse.class);
    }

    /**
     * plateNumber comes first here, before parkingLotId, unlike getCarLocation and the other lot
     * lookups. Reply under 9998.
     */
    public void getParkingCarLockInfo(String plateNumber, Long parkingLotId, Long ownerId) {
        GetParkingCarLockInfoCommand cmd = new GetParkingCarLockInfoCommand();
        cmd.setPlateNumber(plateNumber);
        cmd.setParkingLotId(parkingLotId);
        cmd.setOwnerId(ownerId);
        send(9998, "/parking/getParkingCarLockInfo", cmd, ParkingGetParkingCarLockInfoRestResponse.class);
    }

    /**
     * Cards for a lot and plate. Reply under 9999.
     */
    public void getParkingCards(Long parkingLotId, String plateNumber, Long ownerId) {
        GetParkingCardsCommand cmd = new GetParkingCardsCommand();
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        cmd.setOwnerId(ownerId);
        send(9999, "/parking/getParkingCards", cmd, ParkingGetParkingCardsRestResponse.class);
    }

    /**
     * dto must not be null, because its id is read before anything is sent. Only the id goes into
     * the command. The whole DTO rides on the DeleteCarVerificationRequest, which goes out through
     * the second send overload under 2013.
     */
    public void deleteCarVerification(ParkingCarVerificationDTO dto) {
        DeleteCarVerificationCommand cmd = new DeleteCarVerificationCommand();
        cmd.setId(dto.getId());
        DeleteCarVerificationRequest request = new DeleteCarVerificationRequest(activity, cmd);
        request.setParkingCarVerificationDTO(dto);
        send(2013, request);
    }

    /**
     * A rental endpoint sent through the same path, so its reply under 2021 reaches the same
     * onComplete as the parking replies.
     */
    public void listRentalOrders(Long resourceId, Long resourceTypeId, Long pageAnchor, Byte billStatus) {
        ListRentalOrdersCommand cmd = new ListRentalOrdersCommand();
        cmd.setResourceId(resourceId);
        cmd.setResourceTypeId(resourceTypeId);
        cmd.setPageAnchor(pageAnchor);
        cmd.setBillStatus(billStatus);
        send(2021, "/rental/listRentalOrders", cmd, ListRentalOrdersRestResponse.class);
    }

    /**
     * Lists the user's organizations for appId and communityId under 2031. The pick itself is left
     * to whoever handles that reply.
     */
    public void selectCompany(Long appId, Long communityId) {
        ListUserOrganizationsCommand cmd = new ListUserOrganizationsCommand();
        cmd.setAppId(appId);
        cmd.setCommunityId(communityId);
        send(2031, "/org/listUserOrganizations", cmd, ListUserOrganizationsRestResponse.class);
    }

    /**
     * Families of the user in one community. Reply under 2035.
     */
    public void selectFamilyAddresses(Long communityId) {
        ListUserFamilyByCommunityIdCommand cmd = new ListUserFamilyByCommunityIdCommand();
        cmd.setCommunityId(communityId);
        send(2035, "/family/listUserFamilyByCommunityId", cmd, ListUserFamilyByCommunityIdRestResponse.class);
    }

    /**
     * The contacts of the current organization.
     */
    public void listArchivesContact() {
        // The organization id is read from OrganizationHelper at call time and passed on as is.
        listArchivesContact(OrganizationHelper.getOrganizationId());
    }

    /**
     * Reply under 20036.
     */
    public void listArchivesContact(Long organizationId) {
        ListArchivesContactsCommand cmd = new ListArchivesContactsCommand();
        cmd.setOrganizationId(organizationId);
        send(20036, "/archives/listArchivesContacts", cmd, ArchivesListArchivesContactsRestResponse.class);
    }
}
