package com.velvenex.misquadinformadores.model.interfaces;

import com.velvenex.misquadinformadores.model.ConstantHelper;
import com.velvenex.misquadinformadores.model.pojos.DatosInformeResponse;
import com.velvenex.misquadinformadores.model.pojos.LoginResponse;
import com.velvenex.misquadinformadores.model.pojos.RestLastMatches;
import com.velvenex.misquadinformadores.model.pojos.StadiumsResponse;
import com.velvenex.misquadinformadores.model.rest.RestBaseObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/*
    Interfaz para la conexión con la API de RFEBM Arbitros
 */

public interface ArbitrosRFEBMAPIEndPointInterface {

    //Interfaz para hacer Login en la aplicación de arbitros
    @FormUrlEncoded
    @POST(ConstantHelper.SERVICIO_LOGIN)
    Call<LoginResponse> autenticate(@Field("usuario") String usuario,
                                    @Field("password") String password);

    //Interfaz para obtener los últimos partidos del informador
    @FormUrlEncoded
    @POST(ConstantHelper.SERVICIO_PENDIENTES)
    Call<RestLastMatches> getLastMatches(@Field("token") String token);

    //Interfaz para enviar el informe
    @FormUrlEncoded
    @POST(ConstantHelper.SERVICIO_SEND_VALORACION)
    Call<RestBaseObject> enviarInforme(@Field("token") String token,
                                       @Field("idPartido") Long idPartido,
                                       @Field("arbitro") String arbitro);

    //Interfaz para obtener los datos para poder realizar el informe
    @FormUrlEncoded
    @POST(ConstantHelper.SERVICIO_INFORME_PARTIDO)
    Call<DatosInformeResponse> datosInformes(@Field("token") String token,
                                             @Field("idPartido") Long idPartido,
                                             @Field("idAplicacion") String idAplicacion);

    //Interfaz para obtener los partidos de playa del informador
    @FormUrlEncoded
    @POST(ConstantHelper.SERVICIO_PENDIENTES_PLAYA)
    Call<StadiumsResponse> getStadiumsPlaya(@Field("token") String token);
}
