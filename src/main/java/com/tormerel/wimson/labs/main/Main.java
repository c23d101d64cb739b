/*
 * Runs three console experiments. It prints the current time formatted in GMT-5, prints a route
 * string with everything up to its first "-1" removed, and removes duplicates from a fixed word
 * list in two different ways.
 */
package com.tormerel.wimson.labs.main;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class Main {

	public static void main(String[] args) {
		SimpleDateFormat format = new SimpleDateFormat("E yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT-5"));
		List<String> lista = new ArrayList<String>(Arrays.asList("good", "better","best" ,"best" , "first", "last", "last", "last","good" ));
		List<String> listaRespuesta =  new ArrayList<String>();
		List<String> listaRepetidos =  new ArrayList<String>();
		try {
			// Only the formatter's zone affects the printed text, because getTime returns a
			// zone-free instant.
			String fechaAusuario = format.format(Calendar.getInstance(TimeZone.getTimeZone("GMT-5")).getTime());
			
			String ruta = "-1000282";
			// With "-1000282", indexOf gives 0 and substring(2) gives "00282". If "-1" is missing,
			// indexOf returns -1, so the substring starts at index 1.
			String rutaNombre = ruta.substring( ruta.indexOf("-1") + 2);
			System.out.println("Ruta Nombre:"+rutaNombre);
			
			System.out.println("Fecha Colombia:"+fechaAusuario);
			
			for(String atributo:lista){
				int repetidos =0;
				for(String atributo_otro:lista){
					// Counting is case-insensitive, but the contains check on listaRepetidos is
					// case-sensitive.
					if(atributo.equalsIgnoreCase(atributo_otro)){
						repetidos++;
					}
				}
				if(repetidos==1){
					listaRespuesta.add(atributo);
				}
				if(repetidos >1){
					if(!listaRepetidos.contains(atributo)){
						listaRepetidos.add(atributo);
					}
				}
				
			}

			// Words that occur once come first, then each repeated word appears once, giving
			// [better, first, good, best, last].
			listaRespuesta.addAll(listaRepetidos);
			System.out.print(listaRespuesta);
			
			List<String> listaRespuesta1 = new ArrayList<String>();
			for(String atributo:lista){
				boolean centinela =true; 
				for(String atributoRespuesta:listaRespuesta1){
					if(atributo.equals(atributoRespuesta)){
						centinela=false;
					}
				}
				// Keeps the first occurrence of each word in its original order, giving [good,
				// better, best, first, last].
				if(centinela) listaRespuesta1.add(atributo);
			}
			System.out.print("Otra forma:  "+ listaRespuesta1);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
