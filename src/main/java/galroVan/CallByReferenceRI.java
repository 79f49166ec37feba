package galroVan;

import CTL.Comm.Communicator;
import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.rPointer;
import CTL.rResult;

import Impl.Types.MyRef;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
* This class represents the interface for CallByReference:
* 
* 
*/
public  class CallByReferenceRI extends CallByReferenceCI {


        /**
        * Returns the complete class name of the base class, i.e., of the
        * remotely accessible class.
        */
        public  String getBase() {
                return "Impl.CallByReference";
        }

        /**
        * 
        * Constructor.
        * Creates the object at the remote process and stores its object ID.
        * @param proc The CTL::Process descriptor.
        */
        public CallByReferenceRI(CTL.Process proc) {
                super( (Object)null );
                Env env = proc.getEnv();

                IStream2   is = null;

                try {
                        Header head;
                        long  objID    = 0;

                        rPointer rp = null;

                        FID fid = new FID( (short) 0, "galroVan::CallByReferenceRI:0C" );

                        Class clazz = Class.forName( "ObreLio.TypeTree" );
                        Constructor c = rResult.class.getConstructor( clazz );
                        Object[] args_o = new Object[1];
                        args_o[0] = new ObreLio.TypeTree( rPointer.class );
                        objID = Env.map.createObj( c, args_o );

                        //create a stream for the parameter data
                        is = new IStream2();

                        Communicator com = env.comm[proc.ID()];

                        head = new Header( 0, CTL.Remote.RMI, env.grp.myInfo() );

                        //create a pointer for the return value
                        rp = new rPointer( objID , env.grp.myInfo() );

                        //call the Constructor
                        CTL.Remote.call( com, head, 0, fid, is, rp );

                        rResult ri = (rResult) Env.map.getObj( (int) objID );
                        if( ri != null ) {
                                while( true ) {
                                        if( ri.received( ri.results()-1 ) ) break;
                                }

                                rPointer r = ((rPointer)ri.ObjectValue( ri.results()-1 ));
                                setObjID( r.objID() );
                                Env.log.log_msg( Logger.ERR, "Object created with ObjectID " + objID() +"." );
                        } else {
                                Env.log.log_msg( Logger.ERR, "No data was received." );
                                throw new RuntimeException( "No data was received." );
                        }
                } catch( Exception e ) {
                        Env.log.log_msg( Logger.ERR, "Constructor wrapper:" );
                        RUtil.except( e );
                }
        }

        //.....................................................................................
        public MyRef test(MyRef arg0) {
                Env env = proc.getEnv();
                rResult ri        = null;
                MyRef val         = null;

                //make sure the process descriptor is initialized
                proc();

                //create and initialize the wrapper
                IStream2   is = null;
                rPointer   rp = null;
                try {
                        long objID=0;

                        //check if ObjectID has been computed
                        if( objID() == -1 ) throw new Exception( "ObjectID not set!" );


                        Class clazz = new ObreLio.TypeTree[0].getClass();
                        Constructor c = rResult.class.getConstructor( clazz );
                        ObreLio.TypeTree[] args_t  = new ObreLio.TypeTree[2];
                        args_t[0] = new ObreLio.TypeTree( MyRef.class );
                        args_t[1] = new ObreLio.TypeTree( MyRef.class );
                        Object[] args_o = new Object[1];
                        args_o[0] = args_t;
                        objID = Env.map.createObj( c, args_o );

                        //create a stream for the parameter data
                        is = new IStream2();

                        is.write( arg0 );

                        Communicator com = env.comm[proc().ID()];

                FID fid = new FID( (short) 1, "" );

                        Header head = new Header( 0, CTL.Remote.RMI, env.grp.myInfo() );

                        //create a pointer for the return values
                        rp = new rPointer( objID , env.grp.myInfo() );

                        //call the method
                        CTL.Remote.call( com, head, objID(), fid, is, rp );

                        ri = (rResult) Env.map.getObj( (int) objID );
                        while( true ) {
                                if( ri.received( ri.results()-1 ) ) break;
                        }

                        //////////////////////////////////////////////////////////////////
                        // Retrieve the result in a (normal) var part
                        //////////////////////////////////////////////////////////////////
                        val = ((MyRef)ri.ObjectValue( ri.results()-1 ));
                        Env.log.log_msg( Logger.DBG2,"rResult: "+(ri.results()-1)+" used." );

                        //////////////////////////////////////////////////////////////////
                        // Retrieve the results in non-const var parts (if any)
                        //////////////////////////////////////////////////////////////////


                        Env.log.log_msg( Logger.DBG,"non-const arg 0 is "+ri.ObjectValue(0));
                } catch( Exception e ) {
                        Env.log.log_msg( Logger.ERR, "Wrapper:" );
                        RUtil.except( e );
                }

                return val;
        }

        //.....................................................................................
        public rResult test_rr(MyRef arg0) {
                Env env = proc.getEnv();
                rResult ri        = null;

                //make sure the process descriptor is initialized
                proc();

                //create and initialize the wrapper
                IStream2   is = null;
                rPointer   rp = null;
                try {
                        long objID=0;

                        //check if ObjectID has been computed
                        if( objID() == -1 ) throw new Exception( "ObjectID not set!" );


                        Class clazz = new ObreLio.TypeTree[0].getClass();
                        Constructor c = rResult.class.getConstructor( clazz );
                        ObreLio.TypeTree[] args_t  = new ObreLio.TypeTree[2];
                        args_t[0] = new ObreLio.TypeTree( MyRef.class );
                        args_t[1] = new ObreLio.TypeTree( MyRef.class );
                        Object[] args_o = new Object[1];
                        args_o[0] = args_t;
                        objID = Env.map.createObj( c, args_o );

                        //create a stream for the parameter data
                        is = new IStream2();

                        is.write( arg0 );

                        Communicator com = env.comm[proc().ID()];

                FID fid = new FID( (short) 1, "" );

                        Header head = new Header( 0, CTL.Remote.RMI, env.grp.myInfo() );

                        //create a pointer for the return values
                        rp = new rPointer( objID , env.grp.myInfo() );

                        //call the method
                        CTL.Remote.call( com, head, objID(), fid, is, rp );

                        ri = (rResult) Env.map.getObj( (int) objID );
                } catch( Exception e ) {
                        Env.log.log_msg( Logger.ERR, "rResult wrapper:" );
                        RUtil.except( e );
                }

                return ri;
        }

        //.....................................................................................

        /**
        *
        * This method handles incoming requests. It is given a stream to read the parameters,
        * the FID to determine the method call, and an Env object.
        *
        * @param in The stream from which to read the parameters.
        * @param ohead The header that has been sent over the network (incl. the caller).
        * @param objID The ID of the called object (or '0').
        * @param fid The FID denoting the method call.
        * @param id The index of the communicator used to send the answer.
        * @param env The environment descriptor.
        */
        public static  void accept(OIStream in, Header ohead, long objID, FID fid, int id,
                                   Env env) throws IOException, ClassNotFoundException,
                                                   InstantiationException, IllegalAccessException,
                                                   NoSuchMethodException, InvocationTargetException,
                                                   CTLException {
                CallByReferenceCI.accept(in, ohead, objID, fid, id, env);
        }
}
